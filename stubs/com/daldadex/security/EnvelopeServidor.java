// Stand-in for the middleware's side of the request envelope (the bank's server, which can't be had;
// the app only holds the client side, CryptoHandler). It opens {date, hash, sort} and seals answers
// with the app's own Cryptor, so both ends share one scheme. Used by com.norlevik.server.BancoServer.
package com.daldadex.security;

import com.google.gson.JsonObject;

import java.util.Base64;

import javax.crypto.Cipher;

public final class EnvelopeServidor {

	private EnvelopeServidor() {
	}

	/**
	 * Opens a request: the key of "sort" comes from the date alone, "sort" holds the key of "hash".
	 */
	public static String abrir(String date, String hash, String sort) throws Exception {
		int indexIV = Cryptor.getIndexIV(date);
		String key = Cryptor.digest(date, Cryptor.getIndexKey(date)).substring(0, 16);
		byte[] uuid = Cryptor.crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(sort), key, indexIV);
		return new String(Cryptor.crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(hash), uuid, indexIV), "UTF-8");
	}

	/**
	 * Seals an answer for one device and user: the key of "sort" comes from deviceId + userId + date,
	 * as CryptoHandler derives it when it reads the answer.
	 */
	public static String fechar(String data, String deviceId, String userId) throws Exception {
		String date = Cryptor.getDate();
		int indexIV = Cryptor.getIndexIV(date);
		String key = Cryptor.digest(deviceId + userId + date, Cryptor.getIndexKey(date)).substring(0, 16);
		String uuid = Cryptor.getUUID();
		JsonObject envelope = new JsonObject();
		envelope.addProperty("date", date);
		envelope.addProperty("hash", Base64.getEncoder().encodeToString(Cryptor.crypt(Cipher.ENCRYPT_MODE, data, uuid, indexIV)));
		envelope.addProperty("sort", Base64.getEncoder().encodeToString(Cryptor.crypt(Cipher.ENCRYPT_MODE, uuid, key, indexIV)));
		return envelope.toString();
	}
}
