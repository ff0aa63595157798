/*
 * Loads an RSA public key from Base64 X.509 text and uses it to decrypt Base64 data block by
 * block. loadPublicKey supplies the key that DecryptStringForPublic expects.
 */
package com.miterix.sdk.tools;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncryptor {
	private static String RSA = "RSA";// 非对称加密密钥算法
	   
	/**
	 * Library exceptions are rethrown as plain Exception, with a message naming the case: unknown
	 * algorithm, invalid key, or null key data.
	 */
	public static PublicKey loadPublicKey(String publicKeyStr)  throws Exception{
        try {
            byte[] buffer= Base64.decode(publicKeyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        } 
    }

    public static String DecryptStringForPublic(String data,PublicKey publicKey) 
    {
    	byte[] encodedData = Base64.decode(data,android.util.Base64.NO_WRAP);
		String reStr = "";
		int length = encodedData.length;
    	// Walks the decoded bytes in 32-byte blocks, decrypting each with its own Cipher and
    	// appending the result to reStr. With 70 bytes, block 1 copies bytes 0–31 and block 2
    	// copies bytes 32–63. The last 6 bytes then go into a fresh 32-byte array, and length
    	// drops to 0. Because this is a do-while, it makes one pass even for empty input.
    	try {
	    	int offset = 0;
	    	do
	    	{
				byte[] temp = new byte[32];
				if (length <= 32)
	    		{
					System.arraycopy(encodedData, offset, temp, 0, length);
					length -= length;
	    		}else
	    		{
	    			System.arraycopy(encodedData, offset, temp, 0, 32);
	    			offset += 32;
	    			length -= 32;
	    		}
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, publicKey);
	    		byte[] decodedData = cipher.doFinal(temp);
	    		reStr += new String(decodedData);
	    	}while( length > 0 );
	    	return reStr;
    	} catch (Exception e) {
    		return null;
    	}		
    }
}
