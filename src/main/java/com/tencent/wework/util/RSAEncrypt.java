/*
 * Turns PEM key files into RSA key objects and runs RSA/ECB/PKCS1Padding encryption and decryption
 * with them. The file loaders only strip the PEM armour and return the Base64 body. The ByStr
 * loaders decode that body and first try the standard encoding, PKCS#8 for private keys and X.509
 * for public keys. If that fails, they wrap a bare PKCS#1 key in the standard structure using the
 * private der and concat helpers. Callers go from a ByFile loader to the matching ByStr loader,
 * then to encrypt or decrypt.
 */
package com.tencent.wework.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA keys of the conversation archive: loads the PEM key files the corp uploads (PKCS#8 or PKCS#1 private
 * keys, X.509 or PKCS#1 public keys) and encrypts/decrypts with RSA/ECB/PKCS1Padding.
 */
public class RSAEncrypt {

    /** DER of the rsaEncryption algorithm identifier: SEQUENCE { OID 1.2.840.113549.1.1.1, NULL }. */
    private static final byte[] RSA_ALGORITHM_ID = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};

    /**
     * Base64 body of a PEM private key file (header, footer and line breaks removed).
     */
    public static String loadPrivateKeyByFile(byte[] fileBytes) throws Exception {
        return pemBody(fileBytes);
    }

    /**
     * Base64 body of a PEM public key file.
     */
    public static String loadPublicKeyByFile(byte[] fileBytes) throws Exception {
        return pemBody(fileBytes);
    }

    public static RSAPrivateKey loadPrivateKeyByStr(String privateKeyStr) throws Exception {
        // The MIME decoder skips characters outside the Base64 alphabet, so stray whitespace left
        // in the body still decodes.
        byte[] der = Base64.getMimeDecoder().decode(privateKeyStr);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // A PKCS#1 body does not parse as PKCS#8, so generatePrivate throws
        // InvalidKeySpecException and the catch retries with the wrapped form. If the wrapped form
        // fails too, that second exception propagates to the caller.
        try {
            return (RSAPrivateKey) factory.generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (InvalidKeySpecException e) {
            // PKCS#1 RSAPrivateKey: wrap it as PKCS#8 PrivateKeyInfo { version 0, algorithm, OCTET STRING }
            byte[] body = concat(new byte[]{0x02, 0x01, 0x00}, RSA_ALGORITHM_ID, der(0x04, der));
            return (RSAPrivateKey) factory.generatePrivate(new PKCS8EncodedKeySpec(der(0x30, body)));
        }
    }

    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(publicKeyStr);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        try {
            return (RSAPublicKey) factory.generatePublic(new X509EncodedKeySpec(der));
        } catch (InvalidKeySpecException e) {
            // PKCS#1 RSAPublicKey: wrap it as SubjectPublicKeyInfo { algorithm, BIT STRING }
            byte[] body = concat(RSA_ALGORITHM_ID, der(0x03, concat(new byte[]{0x00}, der)));
            // The BIT STRING built above starts with 0x00, the count of unused trailing bits that
            // DER requires before the key bytes. The outer SEQUENCE then completes the structure.
            return (RSAPublicKey) factory.generatePublic(new X509EncodedKeySpec(der(0x30, body)));
        }
    }

    /**
     * The plain data must fit in one RSA block, which with PKCS#1 v1.5 padding is the key size in
     * bytes minus 11. For example, a 2048-bit key takes at most 245 bytes. Longer input makes
     * doFinal throw.
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainData) throws Exception {
        if (publicKey == null) {
            throw new IllegalArgumentException("public key is missing");
        }
        // A new Cipher is created on each call, so concurrent calls share no cipher state.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainData);
    }

    /**
     * The cipher data must be exactly one block of the key's size, for example 256 bytes for a
     * 2048-bit key. A wrong key or damaged data makes doFinal throw.
     */
    public static byte[] decrypt(RSAPrivateKey privateKey, byte[] cipherData) throws Exception {
        if (privateKey == null) {
            throw new IllegalArgumentException("private key is missing");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(cipherData);
    }

    private static String pemBody(byte[] fileBytes) {
        if (fileBytes == null) {
            throw new IllegalArgumentException("key file is missing");
        }
        StringBuilder body = new StringBuilder();
        // Splitting on LF, CRLF or a lone CR accepts line endings from any platform. US-ASCII is
        // enough because PEM text is ASCII.
        for (String line : new String(fileBytes, StandardCharsets.US_ASCII).split("\r?\n|\r")) {
            line = line.trim();
            // Drops blank lines and any line starting with five dashes, such as the BEGIN and END
            // lines, so only the Base64 text is joined.
            if (!line.isEmpty() && !line.startsWith("-----")) {
                body.append(line);
            }
        }
        return body.toString();
    }

    /** DER element of the tag with the content's length. */
    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        // Short form: a length up to 127 fits in the single length byte.
        if (length < 0x80) {
            out.write(length);
        } else {
            // Long form: the first byte is 0x80 plus the number of length bytes, followed by the
            // length itself. For example, a length of 270 (0x010E) needs two bytes and is written
            // as 82 01 0E.
            int bytes = length > 0xffffff ? 4 : length > 0xffff ? 3 : length > 0xff ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                // write(int) keeps only the low 8 bits, so shifting from the most significant byte
                // down emits the length big-endian.
                out.write(length >>> (8 * i));
            }
        }
        out.write(content, 0, length);
        return out.toByteArray();
    }

    /**
     * Joins the arrays in argument order, which lays DER fields side by side inside a SEQUENCE
     * body.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
