/*
 * Provides static helpers for carrier-side data. An RSA public key parsed from Base64 X.509 text
 * decrypts Base64 ciphertext block by block, and SHA-1 turns a string into an uppercase hex
 * digest. AES encrypts and decrypts with a key taken from a string's bytes. decodeByRSA chains
 * loadPublicKey into DecryptStringForPublic; the other methods stand alone and keep no state.
 */
package com.miterix.common;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

	/**
	 * Used only by encodeByAES; decodeByAES builds its cipher from the bare "AES" name instead.
	 */
	private static final String AESTYPE = "AES/ECB/PKCS5Padding";
	private static String RSA = "RSA";

	/**
	 * Base64 text is decoded and read as an X.509 SubjectPublicKeyInfo. The three listed failures,
	 * including a null string, are rethrown as plain Exception with fixed messages. Other runtime
	 * errors, such as malformed Base64, pass through unchanged.
	 */
	public static PublicKey loadPublicKey(String publicKeyStr) throws Exception{
		try {
			byte[] publicKeyString = Base64.decode(publicKeyStr, Base64.DEFAULT);
			RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance(RSA).
					generatePublic(new X509EncodedKeySpec(publicKeyString));
			return key;
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("公钥非法");
		} catch (NullPointerException e) {
			throw new Exception("公钥数据为空");
		}
	}

	// Decrypts the Base64 data in 32-byte blocks and concatenates the results
	public static String DecryptStringForPublic(String data, PublicKey key){
		// Decoded outside the try, so malformed Base64 throws instead of returning null. Example:
		// 70 bytes give chunks of 32, 32 and 6, and the 6-byte tail is copied into a zero-filled
		// 32-byte buffer. An empty input still runs one pass on 32 zero bytes.
		byte[] buffer = Base64.decode(data, Base64.DEFAULT);
		try {
			String tempString = "";
			int Ttotal = buffer.length;
			int pos = 0;
			int lenTemp = 32;
			do {
				byte[] tempBuffer = new byte[32];
				if (Ttotal <= lenTemp) {
					System.arraycopy(buffer, pos, tempBuffer, 0, Ttotal);
					Ttotal -= Ttotal;
				} else {
					System.arraycopy(buffer, pos, tempBuffer, 0, lenTemp);
					pos += lenTemp;
					Ttotal -= lenTemp;
				}

				// A fresh cipher is initialised for each block, and each plaintext becomes text in
				// the platform default charset. A failure in any block discards the text built so
				// far and returns null.
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, key);
				byte[] tempByte = cipher.doFinal(tempBuffer);
				tempString += new String(tempByte);
			} while (Ttotal > 0);
			return tempString;
		} catch (Exception ex) {
			return null;
		}
	}

	public static String encodeBySHA(String str){
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(str.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (byte element : messageDigest) {
				// Masking turns a signed byte into 0 to 255. Values under 16 get a leading zero so
				// each byte gives two digits, e.g. 0x0A becomes "0a", and the uppercased result is
				// 40 characters.
				int val = element & 0xff;
				if (val < 0x10) {
					hexString.append(0);
				}
				hexString.append(Integer.toHexString(val));
			}
			return hexString.toString().toUpperCase();
		} catch(Exception e) {
			// Any failure, including a null input, yields an empty string rather than an
			// exception.
			return "";
		}
	}

	public static byte[] encodeByAES(String src, String key) throws Exception{
		// The key's bytes in the platform default charset are used directly, so they must come to
		// 16, 24 or 32 bytes or init throws.
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");  
        Cipher cipher = Cipher.getInstance(AESTYPE);  
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);  
        byte[] encrypted = cipher.doFinal(src.getBytes());  
        return encrypted; 
	}

	public static String decodeByAES(byte[] src, String key) throws Exception{
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");  
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);  
		byte[] decrypted = cipher.doFinal(src);  
		return new String(decrypted, "UTF-8");
	}

	// Returns the key string itself when the key cannot be loaded
	public static String decodeByRSA(String src, String key) {
		try {
			// A successful load hands back whatever DecryptStringForPublic gives, including null
			// when decryption fails.
			PublicKey publicKey = loadPublicKey(key);
			if(publicKey != null) {
				return DecryptStringForPublic(src, publicKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
}
