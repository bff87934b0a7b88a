package com.calvetro.lib_tools;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密（DESede/CBC/PKCS5Padding，密文用Base64表示），用于在本地保存登录账号和密码
 */
public class Des3 {
	/** 密钥（24字节） */
	private final static String secretKey = "calvetro-iischool-keys24";
	/** 向量（8字节） */
	private final static String iv = "01234567";
	/** 编码 */
	private final static String encoding = "utf-8";

	/**
	 * 加密
	 */
	public static String encode(String plainText) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
		byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
		return Base64.encodeToString(encryptData, Base64.NO_WRAP);
	}

	/**
	 * 解密
	 */
	public static String decode(String encryptText) throws Exception {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		byte[] decryptData = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));
		return new String(decryptData, encoding);
	}

	private static Cipher getCipher(int mode) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(encoding));
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		Key deskey = keyfactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ips = new IvParameterSpec(iv.getBytes(encoding));
		cipher.init(mode, deskey, ips);
		return cipher;
	}
}
