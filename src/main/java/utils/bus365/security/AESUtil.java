/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding, using a 16-byte key taken from the MD5
 * digest of the key string; ciphertext travels as Base64 text. Both ends must pass the same key
 * string, and a fresh Cipher is built for every call.
 */
package utils.bus365.security;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES加解密工具类：密钥串经MD5得到128位密钥，明文UTF-8，密文Base64
 */
public class AESUtil {

	private static final String ENCODING = "UTF-8";

	private AESUtil() { }

	/**
	 * 加密
	 */
	public static String generateEncrypt(String content, String key) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(ENCODING));
		return new String(Base64.encodeBase64(encrypted), ENCODING);
	}

	/**
	 * 解密
	 */
	public static String generateDecrypt(String content, String key) throws Exception {
		// Damaged input or a different key usually fails the padding check in doFinal and throws,
		// rather than returning wrong text.
		byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decodeBase64(content.getBytes(ENCODING)));
		return new String(decrypted, ENCODING);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the key string.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(ENCODING));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}
}
