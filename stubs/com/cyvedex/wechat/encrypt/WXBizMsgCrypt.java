package com.cyvedex.wechat.encrypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/* Stand-in for the WeChat Work SDK's callback message crypto, implementing the protocol for real: the
 * signature is the hex SHA1 of token, timestamp, nonce and the cipher text sorted and joined; the cipher
 * text is Base64 of AES-256-CBC (key = Base64 of the 43-char EncodingAESKey plus "=", IV = its first 16
 * bytes, PKCS#7 padding to 32 bytes) over 16 random bytes, the 4-byte big-endian message length, the
 * message and the receiver id (corp id or suite id). */
public class WXBizMsgCrypt {

    private static final int BLOCK_SIZE = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private WXBizMsgCrypt() {
    }

    /**
     * Checks the signature of a URL-verification request and returns the decrypted echostr.
     */
    public static String verifyURL(String token, String encodingAesKey, String msgSignature, String timestamp,
                                   String nonce, String echoStr) throws AesException {
        checkSignature(token, timestamp, nonce, echoStr, msgSignature);
        return decrypt(encodingAesKey, echoStr)[0];
    }

    /**
     * Checks the signature of a pushed message and returns its plain XML; encrypt is the Encrypt element's
     * text.
     */
    public static String decryptMsg(String token, String encodingAesKey, String msgSignature, String timestamp,
                                    String nonce, String encrypt) throws AesException {
        checkSignature(token, timestamp, nonce, encrypt, msgSignature);
        return decrypt(encodingAesKey, encrypt)[0];
    }

    /**
     * Encrypts a reply for receiveId and returns the reply envelope XML (Encrypt, MsgSignature, TimeStamp,
     * Nonce).
     */
    public static String encryptMsg(String receiveId, String token, String encodingAesKey, String replyMsg,
                                    String timestamp, String nonce) throws AesException {
        if (timestamp == null || timestamp.isEmpty()) {
            timestamp = Long.toString(System.currentTimeMillis() / 1000);
        }
        String encrypt = encrypt(encodingAesKey, receiveId, replyMsg);
        String signature = signature(token, timestamp, nonce, encrypt);
        return "<xml>\n<Encrypt><![CDATA[" + encrypt + "]]></Encrypt>\n"
                + "<MsgSignature><![CDATA[" + signature + "]]></MsgSignature>\n"
                + "<TimeStamp>" + timestamp + "</TimeStamp>\n"
                + "<Nonce><![CDATA[" + nonce + "]]></Nonce>\n</xml>";
    }

    /**
     * Hex SHA1 of the four values sorted and joined.
     */
    public static String signature(String token, String timestamp, String nonce, String encrypt) throws AesException {
        try {
            String[] values = {nvl(token), nvl(timestamp), nvl(nonce), nvl(encrypt)};
            Arrays.sort(values);
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(String.join("", values).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new AesException(AesException.COMPUTE_SIGNATURE_ERROR, "SHA1 signature failed", e);
        }
    }

    /**
     * Base64 cipher text of message for receiveId.
     */
    public static String encrypt(String encodingAesKey, String receiveId, String message) throws AesException {
        byte[] key = aesKey(encodingAesKey);
        byte[] msg = message.getBytes(StandardCharsets.UTF_8);
        byte[] receiver = nvl(receiveId).getBytes(StandardCharsets.UTF_8);
        byte[] random = new byte[16];
        RANDOM.nextBytes(random);
        int length = 16 + 4 + msg.length + receiver.length;
        int pad = BLOCK_SIZE - (length % BLOCK_SIZE);
        ByteBuffer plain = ByteBuffer.allocate(length + pad);
        plain.put(random).putInt(msg.length).put(msg).put(receiver);
        for (int i = 0; i < pad; i++) {
            plain.put((byte) pad);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.array()));
        } catch (Exception e) {
            throw new AesException(AesException.ENCRYPT_AES_ERROR, "AES encryption failed", e);
        }
    }

    /**
     * Decrypts Base64 cipher text; returns {message, receiveId}.
     */
    public static String[] decrypt(String encodingAesKey, String encrypted) throws AesException {
        byte[] key = aesKey(encodingAesKey);
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            plain = cipher.doFinal(Base64.getDecoder().decode(encrypted));
        } catch (Exception e) {
            throw new AesException(AesException.DECRYPT_AES_ERROR, "AES decryption failed", e);
        }
        int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
        if (pad < 1 || pad > BLOCK_SIZE || plain.length < 20 + pad) {
            throw new AesException(AesException.ILLEGAL_BUFFER, "bad padding in decrypted buffer");
        }
        int end = plain.length - pad;
        int msgLength = ByteBuffer.wrap(plain, 16, 4).getInt();
        if (msgLength < 0 || 20 + msgLength > end) {
            throw new AesException(AesException.ILLEGAL_BUFFER, "bad message length in decrypted buffer");
        }
        String message = new String(plain, 20, msgLength, StandardCharsets.UTF_8);
        String receiveId = new String(plain, 20 + msgLength, end - 20 - msgLength, StandardCharsets.UTF_8);
        return new String[]{message, receiveId};
    }

    private static void checkSignature(String token, String timestamp, String nonce, String encrypt,
                                       String msgSignature) throws AesException {
        if (encrypt == null || msgSignature == null || !signature(token, timestamp, nonce, encrypt).equals(msgSignature)) {
            throw new AesException(AesException.VALIDATE_SIGNATURE_ERROR, "signature check failed");
        }
    }

    private static byte[] aesKey(String encodingAesKey) throws AesException {
        if (encodingAesKey == null || encodingAesKey.length() != 43) {
            throw new AesException(AesException.ILLEGAL_AES_KEY, "EncodingAESKey must have 43 characters");
        }
        try {
            return Base64.getDecoder().decode(encodingAesKey + "=");
        } catch (IllegalArgumentException e) {
            throw new AesException(AesException.ILLEGAL_AES_KEY, "EncodingAESKey is not Base64", e);
        }
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }
}
