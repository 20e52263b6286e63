package com.daldadex.security;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Cryptor {

	static String INDEX = null;

	private static String[] salts = {
		"saltplaceholder0",
		"saltplaceholder1",
		"saltplaceholder2",
		"saltplaceholder3",
		"saltplaceholder4",
		"saltplaceholder5",
		"saltplaceholder6",
		"saltplaceholder7",
		"saltplaceholder8",
		"saltplaceholder9"
	};

	private static int lastIndexKey;
	private static int lastIndexIV;
	
	static synchronized void init() {
		
		boolean check = false;

		if (salts == null) {
			check = true;
		} else {
			for(int i=0; i < salts.length && !check; i++) {
				if (salts[i] == null) {
					check = true;
				}
			}
		}	

		if(check) {
			salts = new String[10];
			INDEX = License.fillSalts(salts);
		}

	}

	static synchronized byte[] crypt(int ENCRYPT_MODE_OR_DECRYPT_MODE,String hash,String sort ,int indexIV) throws Exception {
		return crypt(ENCRYPT_MODE_OR_DECRYPT_MODE,hash.getBytes("UTF-8"),sort.getBytes("UTF-8"),indexIV);
	}

	static synchronized byte[] crypt(int ENCRYPT_MODE_OR_DECRYPT_MODE,String hash,byte[] sort,int indexIV) throws Exception {
		return crypt(ENCRYPT_MODE_OR_DECRYPT_MODE,hash.getBytes("UTF-8"),sort,indexIV);
	}

	static synchronized byte[] crypt(int ENCRYPT_MODE_OR_DECRYPT_MODE,byte[] hash,String sort,int indexIV) throws Exception {
		return crypt(ENCRYPT_MODE_OR_DECRYPT_MODE,hash,sort.getBytes("UTF-8"),indexIV);
	}

	static synchronized byte[] crypt(int ENCRYPT_MODE_OR_DECRYPT_MODE,byte[] hash,byte[] sort ,int indexIV) throws Exception {

		init();
		
		byte[] bSalt = salts[indexIV].getBytes("UTF-8");

		SecretKeySpec skeySpec = new SecretKeySpec(sort, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

		IvParameterSpec ips = new IvParameterSpec(bSalt);

		cipher.init(ENCRYPT_MODE_OR_DECRYPT_MODE, skeySpec, ips);

		return cipher.doFinal(hash);
	}

	static String digest(final String partialInput, int index) throws Exception {
		if (salts == null) {
			salts = new String[10];
			INDEX = License.fillSalts(salts);
		}
		byte[] intput = new StringBuilder(String.valueOf(partialInput)).append(salts[index]).toString().getBytes("UTF-8");
		return convertToHex(MessageDigest.getInstance("SHA-1").digest(intput));
	}

	static String digest(final String value) throws Exception {
		byte[] intput = value.getBytes("UTF-8");
		return convertToHex(MessageDigest.getInstance("SHA-1").digest(intput));
	}

	static String getUUID() {
		return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
	}

	static String getDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static int getIndex(String date , int subBeginIndex) {
		int sum = Integer.parseInt(date.substring(subBeginIndex));
		while (sum > 10) {
			int u = sum % 10;
			int d = (sum-u) / 10;
			if (d == 0) {
				sum = u ;
			} else {
				sum = u + sum(d);
			}
		} 
		if (sum == 10) sum = 0;

		return sum;
	}

	static int getIndexKey(String date) {
		return getIndex(date,6);
	}

	static int getIndexIV(String date) {
		return getIndex(date,10);
	}

	private static int sumReturnOneDigit(int n) {

		int sum;

		sum = n;
		while (sum > 10) {
			int u = sum % 10;
			int d = (sum-u) / 10;
			if (d == 0) {
				sum = u ;
			} else {
				sum = u + sum(d);
			}
		} 

		if (sum == 10) sum = 0;

		return sum;

	}

	private static int sum(int operand) {
		int u = operand % 10;
		int d = (operand-u) / 10;
		return u + ((d == 0) ?  0 : sum(d));
	}

	private static String convertToHex(byte[] data) { 
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < data.length; i++) { 
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;

			do { 
				if ((0 <= halfbyte) && (halfbyte <= 9)) 
					buf.append((char) ('0' + halfbyte));
				else 
					buf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = data[i] & 0x0F;
			} while(two_halfs++ < 1);
		} 

		return buf.toString();
	}
}
