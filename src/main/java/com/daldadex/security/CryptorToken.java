package com.daldadex.security;

import android.util.Base64;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptorToken {
	
	
	private static final String[] kSalts2 = {
		"key-placeholder0",
		"key-placeholder1",
		"key-placeholder2",
		"key-placeholder3",
		"key-placeholder4",
		"key-placeholder5",
		"key-placeholder6",
		"key-placeholder7",
		"key-placeholder8",
		"key-placeholder9"
	};
	
	private static int BASE64_MODE = 2;
	private static String CRYPTO_ALGORITHM = "AES";
	private static String CIPHER_TRANSFORMATION = "AES/CBC/PKCS7Padding";
	
	public static String encryptedStringOfData(byte[] data, String device) throws Exception {
		
			
			int indexKey = getRandom();
			
			String key = kSalts2[indexKey];
			
			int indexIV = getRandom();
			
			String iv = kSalts2[indexIV];

			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), CRYPTO_ALGORITHM );
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec,ivspec);

			byte[] encrypted = cipher.doFinal(data);
		
			

			String s = new String(Base64.encode(encrypted, BASE64_MODE));
		
			s = insertIndexes(s,indexKey,indexIV);

				
			return s;
			
		
	}
	
	public static byte[] decryptedDataOfString(String encryptedString, String device) throws Exception {
		
		return decryptedDataOfString(encryptedString,device,kSalts2);
		
	}
	
	public static byte[] decryptedDataOfString(String encryptedString, String device, String[] kSalts) throws Exception {
		
		int indexKey = getKeyIndex(encryptedString);
		int indexIV = getIvIndex(encryptedString);
		
		String key = kSalts[indexKey];
		String iv = kSalts[indexIV];
		
		byte[] encrypted = removeIndexes(encryptedString).getBytes();
					
		byte[] decrypted = Base64.decode(encrypted, BASE64_MODE);
		
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), CRYPTO_ALGORITHM);
		IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
	
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
			
		return cipher.doFinal(decrypted);

	}
	
	private static final String removeIndexes(String encryptedStringWithIndexes) {
		
		return new StringBuffer(encryptedStringWithIndexes)
			  .replace(encryptedStringWithIndexes.length()-4, encryptedStringWithIndexes.length()-3, "")
			  .replace(3, 4, "")
			  .toString();
		
	}
	
	private static final String insertIndexes(String data, int keyIndex, int ivIndex) {
		
		StringBuffer mutableString = new StringBuffer(data).insert(3, keyIndex);
		return mutableString
			  .insert(mutableString.length()-3, ivIndex)
			  .toString();
		
	}
	
	private static final int getKeyIndex(String encryptedStringWithIndexes) {
		
		return Integer.parseInt(encryptedStringWithIndexes.substring(3,4));
		
	}
	
	private static final int getIvIndex(String encryptedStringWithIndexes) {
		
		 return Integer.parseInt(encryptedStringWithIndexes.substring(encryptedStringWithIndexes.length()-4,encryptedStringWithIndexes.length()-3));
		
	}
	
	private static final int getRandom() {
		
		int index = Math.abs(new Random(System.currentTimeMillis()).nextInt())%10;	
		
		return index;
		
	}
	
}
