/*
 * Wraps RSAEncrypt for string content. decryptContent turns Base64 ciphertext into text with a
 * private key, and encryptContent turns text into Base64 ciphertext with a public key. Both load
 * their key from raw bytes on each call and convert text with the platform default charset.
 */
package com.tencent.wework.util;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

@Component
public class FinanceUtil {

	private static final Logger log = LoggerFactory.getLogger(FinanceUtil.class);
	
	
	/**
	 * 解密Base64编码的密文，失败时返回空字符串
	 */
	public static String decryptContent(byte[] fileBytes1, String text) {
		// Any exception from decoding, key loading or decryption is logged at info level and
		// becomes an empty string, so callers cannot tell a failure apart from a plaintext that is
		// itself empty.
		try {
			Base64 base64 = new Base64();
			byte[] content = base64.decode(text);
			byte[] res = RSAEncrypt.decrypt(FinanceUtil.loadPrivateKey(fileBytes1), content);
			return new String(res);
		} catch (Exception e) {
			log.info("\u89e3\u5bc6\u5931\u8d25\uff0c{}", e.getMessage());
		}

		return "";
	}
	
	/**
	 * 获取加密字符串（Base64编码），失败时返回空字符串
	 */
	public static String encryptContent(byte[] fileBytes2,String data) {
		// A null data throws inside the try, so it also yields an empty string rather than an
		// exception.
		try {
			Base64 base64 = new Base64();
			byte[] cipherData = RSAEncrypt.encrypt(FinanceUtil.loadPublicKey(fileBytes2), data.getBytes());
			String cipherStr = new String(base64.encode(cipherData));
			return new String(cipherStr);
		} catch (Exception e) {
			log.info("\u52a0\u5bc6\u5931\u8d25\uff0c{}", e.getMessage());
		}
		return "";
	}

    @Cacheable(key = "cache_private_key", value = "RsaKeyCache")
	public static RSAPrivateKey loadPrivateKey(byte[] fileBytes1) throws Exception {
		return RSAEncrypt.loadPrivateKeyByStr(RSAEncrypt.loadPrivateKeyByFile(fileBytes1));
	}
	
    @Cacheable(key = "cache_public_key", value = "RsaKeyCache")
	public static RSAPublicKey loadPublicKey(byte[] fileBytes2) throws Exception {
		return RSAEncrypt.loadPublicKeyByStr(RSAEncrypt.loadPublicKeyByFile(fileBytes2));
	}
	
}
