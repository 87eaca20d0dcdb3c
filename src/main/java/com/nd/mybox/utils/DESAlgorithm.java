/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Each call builds a new Cipher from the key string, so calls share no cipher
 * state. Any failure is logged and returns an empty string.
 */
package com.nd.mybox.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 名 称：DESAlgorithm.java 描 述：DES加解密（密钥取前8字节），密文以Base64保存；空串或无法解密时返回空串
 */
public class DESAlgorithm {
	private static final String TAG = "DESAlgorithm";
	private static DESAlgorithm mInstance = new DESAlgorithm();

	public static DESAlgorithm getInstance() {
		return mInstance;
	}

	public String encode(String key, String plain) {
		try {
			return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			LogUtil.w(TAG, "encode:" + e);
			return "";
		}
	}

	public String decode(String key, String data) {
		if (data == null || data.length() == 0)
			return "";
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data)), "UTF-8");
		} catch (Exception e) {
			LogUtil.w(TAG, "decode:" + e);
			return "";
		}
	}

	private Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes only the first 8 bytes of the UTF-8 key and throws when there are
		// fewer. Both public methods turn that into an empty result.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
