package com.norlevik.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects the payment data handed over to the bill-payment app (FaceliftPagamentoFaturaActivity).
 * The key is derived from the data shown on screen, and every value is encrypted with it; the
 * key travels next to the values.
 */
public class SecurityConfig {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_SIZE = 16;

	private SecurityConfig() {
	}

	/**
	 * Key of the given values: hex SHA-256 of the values joined with "|" (a null value counts as
	 * ""). The same values in the same order always give the same key.
	 */
	public static String getKeyFromData(String[] data) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				joined.append('|');
			}
			if (data[i] != null) {
				joined.append(data[i]);
			}
		}
		byte[] hash = sha256(joined.toString().getBytes(UTF8));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * AES-256/CBC of value under SHA-256(key), with a random IV in front of the cipher text;
	 * returned as Base64 (no line breaks). A null value gives null.
	 */
	public static String encrypt(String value, String key) {
		if (value == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_SIZE];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(key.getBytes(UTF8)), "AES"),
					new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha256(byte[] bytes) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(bytes);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
