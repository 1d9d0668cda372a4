/*
 * Offers an MD5 hex digest and Triple-DES encryption through one lazily created shared instance.
 * The encoder and decoder build a fresh ECB cipher per call from the key string and exchange data
 * as unwrapped Base64.
 */
package com.garvalio.leaseclothes.untils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 加密工具：MD5 摘要和 3DES 加解密
 */
public class EncryptUtil {

	private static EncryptUtil instance;

	private EncryptUtil() {
	}

	public static synchronized EncryptUtil getInstance() {
		if (instance == null) {
			instance = new EncryptUtil();
		}
		return instance;
	}

	/**
	 * MD5 摘要，32位小写十六进制
	 */
	public String md5Digest(String src) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking makes negative bytes print as two hex digits, so byte -1 becomes ff, giving
			// 32 characters for the 16-byte digest.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 3DES 加密，密钥取 key 的前24个字节，结果 Base64 编码
	 */
	public String desedeEncoder(String data, String key) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
		// PKCS5 padding rounds the output up to 8-byte blocks, so a 5-byte input becomes 8 bytes,
		// or 12 Base64 characters.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * 3DES 解密，desedeEncoder 的逆过程
	 */
	public String desedeDecoder(String data, String key) throws Exception {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}

	private Cipher getCipher(int mode, String key) throws Exception {
		// DESedeKeySpec uses the first 24 key bytes and rejects shorter keys with an exception.
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
		return cipher;
	}
}
