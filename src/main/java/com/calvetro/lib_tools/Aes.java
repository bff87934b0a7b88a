package com.calvetro.lib_tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/CBC/PKCS5Padding，密文用Base64表示）。
 * 带CLIENT_SECRTY: 1请求头的接口，返回内容是用KEY、IV加密后的Base64文本。
 */
public class Aes {
	/** 接口返回内容的密钥（16字节） */
	public static final String KEY = "YOUR_AES_KEY_16B";
	/** 接口返回内容的向量（16字节） */
	public static final String IV = "YOUR_AES_IV_16B_";

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * 加密，返回Base64文本（不换行）
	 */
	public static String encrypt(String key, String iv, String content) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(iv.getBytes("UTF-8")));
			byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密
	 */
	private static String decrypt(String key, String iv, String content) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		byte[] decrypted = cipher.doFinal(Base64.decode(content.trim(), Base64.DEFAULT));
		return new String(decrypted, "UTF-8");
	}

	/**
	 * 解密接口返回的内容；内容不是密文（如明文错误信息）时原样返回
	 */
	public static byte[] decrypt(byte[] data) {
		if (data == null)
			return null;
		try {
			return decrypt(KEY, IV, new String(data, "UTF-8")).getBytes("UTF-8");
		} catch (Exception e) {
			return data;
		}
	}
}
