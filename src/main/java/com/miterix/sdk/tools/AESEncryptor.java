/*
 * Wraps javax.crypto AES. encrypt turns a string into raw cipher bytes, and decrypt turns such
 * bytes back into a UTF-8 string. Both are keyed by the bytes of a string key, which must be 16,
 * 24 or 32 bytes long for AES to accept it.
 */
package com.miterix.sdk.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptor {
	private static final String AESTYPE="AES/ECB/PKCS5Padding";
	public static byte[] encrypt(String content,String key) throws Exception {
	 
		// The regex drops everything from the first slash, so "AES/ECB/PKCS5Padding" yields the
		// key algorithm "AES".
		SecretKeySpec skc = new SecretKeySpec(key.getBytes(), AESTYPE.replaceAll(
			    "/.*", ""));
	
		Cipher cipher=Cipher.getInstance(AESTYPE);// 创建密码器
 
		cipher.init(Cipher.ENCRYPT_MODE, skc);// 初始化
 
		byte[] result = cipher.doFinal(content.getBytes());

 
		return result;
 
	}
	public static String decrypt(byte[] content,String keyWord) throws Exception {
	 
		SecretKeySpec key = new SecretKeySpec(keyWord.getBytes(), "AES");
	 
		Cipher cipher = Cipher.getInstance("AES");// 创建密码器
	 
		cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
	 
	 
		byte[] result = cipher.doFinal(content);
	 
		return new String(result, "UTF-8"); // 明文
	 
	 
	}
}
