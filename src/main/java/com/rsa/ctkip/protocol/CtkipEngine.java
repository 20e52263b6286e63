package com.rsa.ctkip.protocol;

import android.util.Base64;

import com.rsa.cipher.spec.TransformSpec;
import com.rsa.ctkip.crypto.BlockCipher;
import com.rsa.ctkip.crypto.CmacGenerator;
import com.rsa.ctkip.crypto.CtKipConstants;
import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.ctkip.util.codec.PayloadDecoder;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.security.crypto.BlockEngine;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client side of the CT-KIP 1.0 four-pass exchange (RFC 4758), key transport with the server's
 * RSA key:
 * createRequest gives the ClientHello; processResponse takes the ServerHello (session, encryption
 * algorithm, RSA key, nonce R_S) and answers with the ClientNonce (a random R_C encrypted for the
 * server), then takes the ServerFinished, checks its MAC and keeps the token data.
 * K_TOKEN = CT-KIP-PRF(R_C, "Key generation" || modulus || R_S, 16);
 * MAC = CT-KIP-PRF(K_TOKEN, "MAC 1 computation" || R_C, 16); CT-KIP-PRF-AES is OMAC1-AES over
 * INT(i) || s.
 */
class CtkipEngine {

	private static final String KEY_TYPE = "http://www.rsasecurity.com/rsalabs/otps/schemas/2005/09/otps-wst#SecurID-AES";
	private static final String RSA_1_5 = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
	private static final String RSA_OAEP = "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p";

	private CryptoProvider crypto;

	private String sessionId;
	private byte[] clientNonce;
	private byte[] tokenKey;
	private String tokenId;
	private String keyExpiry;
	private int otpLength;
	private int timeInterval;
	private int otpMode;

	// values from the provisioning data, set by ProvisionMessage
	private boolean pinType;
	private boolean addPin;
	private int pinMode = -2;
	private String nickname = "";
	private String deviceSerialNumber = "";

	CtkipEngine(CryptoProvider crypto) throws InvalidCryptoException {
		if (crypto == null || !crypto.isReady()) {
			throw new InvalidCryptoException();
		}
		this.crypto = crypto;
	}

	String buildElement(String name, String ns, String value) {
		String xmlns = (ns != null && ns.length() > 0) ? " xmlns=\"" + ns + "\"" : "";
		return "<" + name + xmlns + ">" + value + "</" + name + ">";
	}

	String buildEncodedElement(String name, String ns, byte[] value) {
		return buildElement(name, ns, Base64.encodeToString(value, Base64.NO_WRAP));
	}

	/** The ClientHello; starts a new exchange. */
	String createRequest() {
		sessionId = null;
		clientNonce = null;
		tokenKey = null;
		tokenId = null;
		return "<ClientHello xmlns=\"" + CtKipConstants.NAMESPACE_URI + "\" Version=\"" + CtKipConstants.VERSION + "\">"
				+ "<SupportedKeyTypes><Algorithm>" + KEY_TYPE + "</Algorithm></SupportedKeyTypes>"
				+ "<SupportedEncryptionAlgorithms><Algorithm>" + RSA_1_5 + "</Algorithm><Algorithm>" + RSA_OAEP
				+ "</Algorithm></SupportedEncryptionAlgorithms>"
				+ "<SupportedMACAlgorithms><Algorithm>" + CtKipConstants.PRF_ALGORITHM_URI
				+ "</Algorithm></SupportedMACAlgorithms></ClientHello>";
	}

	/**
	 * Text of the n-th (from 1) element with this local name, any prefix; "" for an empty element,
	 * null if there is none.
	 */
	String extractValue(String payload, String tag, int n) {
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + Pattern.quote(tag)
				+ "(?:\\s[^>]*?)?(?:/>|>(.*?)</(?:[\\w.-]+:)?" + Pattern.quote(tag) + "\\s*>)", Pattern.DOTALL)
				.matcher(payload);
		for (int i = 0; m.find(); ) {
			if (++i == n) {
				return m.group(1) == null ? "" : m.group(1);
			}
		}
		return null;
	}

	/** The element's text, "" when absent. */
	String getElement(String name, String payload) {
		String value = extractValue(payload, name, 1);
		return value == null ? "" : value.trim();
	}

	/** The Base64 content of the element, null when absent. */
	byte[] getDecodedElement(String name, String payload) throws CTKIPException {
		String value = extractValue(payload, name, 1);
		return value == null ? null : PayloadDecoder.decode(value);
	}

	/** The ClientNonce answering a ServerHello, or null once the ServerFinished is accepted. */
	String processResponse(String pdu) throws CTKIPException, InvalidParameterException, EncryptFailException {
		if (extractValue(pdu, "ServerHello", 1) != null) {
			return clientNonce(pdu, "ServerHello");
		}
		if (extractValue(pdu, "ServerFinished", 1) != null) {
			finish(pdu);
			return null;
		}
		throw new CTKIPException();
	}

	private String clientNonce(String pdu, String root) throws CTKIPException, InvalidParameterException,
			EncryptFailException {
		checkStatus(pdu, root, false);
		sessionId = attribute(pdu, root, "SessionID");
		String algorithm = getElement("EncryptionAlgorithm", pdu);
		String transformation;
		if (algorithm.equals(RSA_1_5)) {
			transformation = "RSA/ECB/PKCS1Padding";
		} else if (algorithm.equals(RSA_OAEP)) {
			transformation = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
		} else {
			throw new CTKIPException();
		}
		byte[] modulus = getDecodedElement("Modulus", pdu);
		byte[] exponent = getDecodedElement("Exponent", pdu);
		byte[] serverNonce = getDecodedElement("Nonce", pdu);
		if (sessionId == null || modulus == null || exponent == null || serverNonce == null) {
			throw new CTKIPException();
		}
		byte[] encrypted;
		try {
			clientNonce = new byte[16];
			crypto.feed(clientNonce);
			encrypted = crypto.transform(clientNonce, new TransformSpec(transformation),
					new TransformSpec("RSA", modulus, exponent));
		} catch (CryptoInitializationException e) {
			throw new CTKIPException();
		}
		tokenKey = prf(clientNonce, concat(bytes("Key generation"), modulus, serverNonce));
		return "<ClientNonce xmlns=\"" + CtKipConstants.NAMESPACE_URI + "\" Version=\"" + CtKipConstants.VERSION
				+ "\" SessionID=\"" + sessionId + "\">" + buildEncodedElement("EncryptedNonce", "", encrypted)
				+ "</ClientNonce>";
	}

	private void finish(String pdu) throws CTKIPException {
		if (tokenKey == null) {
			throw new CTKIPException();
		}
		checkStatus(pdu, "ServerFinished", true);
		byte[] mac = getDecodedElement("Mac", pdu);
		if (mac == null || !MessageDigest.isEqual(mac, prf(tokenKey, concat(bytes("MAC 1 computation"), clientNonce)))) {
			throw new CTKIPException();
		}
		byte[] id = getDecodedElement("TokenID", pdu);
		if (id == null) {
			throw new CTKIPException();
		}
		try {
			tokenId = new String(id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			tokenId = new String(id);
		}
		keyExpiry = getElement("KeyExpiryDate", pdu);
		try {
			otpLength = Integer.parseInt(getElement("OTPLength", pdu));
			String interval = attribute(pdu, "Time", "TimeInterval");
			otpMode = interval != null ? 0 : 1;
			timeInterval = interval != null ? Integer.parseInt(interval.trim()) : 0;
		} catch (NumberFormatException e) {
			throw new CTKIPException();
		}
	}

	/** A Status other than Success fails; a missing one only when required. */
	private void checkStatus(String pdu, String root, boolean required) throws CTKIPException {
		String status = attribute(pdu, root, "Status");
		if (status == null ? required : !status.equals("Success")) {
			throw new CTKIPException();
		}
	}

	private String attribute(String pdu, String tag, String name) {
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + Pattern.quote(tag) + "(\\s[^>]*)?/?>").matcher(pdu);
		if (m.find() && m.group(1) != null) {
			Matcher a = Pattern.compile("\\b" + Pattern.quote(name) + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(m.group(1));
			if (a.find()) {
				return a.group(1);
			}
		}
		return null;
	}

	/** CT-KIP-PRF-AES with dsLen 16: OMAC1-AES(k, INT(1) || s). */
	private byte[] prf(byte[] key, byte[] s) {
		final BlockEngine aes = new BlockEngine();
		aes.init(key, 0, true);
		CmacGenerator cmac = new CmacGenerator(new BlockCipher() {
			@Override
			public int getBlockSize() {
				return 16;
			}

			@Override
			public void encryptBlock(byte[] input, byte[] output) {
				aes.encrypt(input, 0, output, 0);
			}
		});
		byte[] data = concat(new byte[] { 0, 0, 0, 1 }, s);
		cmac.startMac();
		cmac.update(data, data.length);
		return cmac.getMac().clone();
	}

	private static byte[] bytes(String s) {
		try {
			return s.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	private static byte[] concat(byte[]... parts) {
		int length = 0;
		for (byte[] p : parts) {
			length += p.length;
		}
		byte[] r = new byte[length];
		int off = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, r, off, p.length);
			off += p.length;
		}
		return r;
	}

	private void requireToken() throws CTKIPException {
		if (tokenId == null) {
			throw new CTKIPException();
		}
	}

	void setPinType(boolean pinType) {
		this.pinType = pinType;
	}

	void setAddPin(boolean addPin) {
		this.addPin = addPin;
	}

	void setNickname(String nickname) {
		this.nickname = nickname == null ? "" : nickname;
	}

	void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber == null ? "" : deviceSerialNumber;
	}

	/** 31, 32 or 33 (see ProvisionMessage.applyResponse), -2 when not given. */
	void setPinMode(int pinMode) {
		this.pinMode = pinMode;
	}

	// What each getter returns is fixed by how TokenImporter builds the TokenRecord from them.

	/** The token key K_TOKEN (the seed). */
	byte[] getSecretBytes() throws CTKIPException {
		requireToken();
		return tokenKey.clone();
	}

	/** The key expiry date (xs:dateTime, "yyyy-MM-dd..."). */
	String getTokenLabel() throws CTKIPException {
		requireToken();
		return keyExpiry;
	}

	/** The token serial number (TokenID). */
	String getTokenAlias() throws CTKIPException {
		requireToken();
		return tokenId;
	}

	/** The number of OTP digits. */
	int getFlags() throws CTKIPException {
		requireToken();
		return otpLength;
	}

	/** The time interval in seconds. */
	int getMode() throws CTKIPException {
		requireToken();
		return timeInterval;
	}

	/** The token mode: 0 for a time-based token. */
	int getStatusCode() throws CTKIPException {
		requireToken();
		return otpMode;
	}

	/** The token type (PIN mode). */
	int getRetryCount() throws CTKIPException {
		requireToken();
		return pinMode;
	}

	/** The nickname from the provisioning data. */
	String getNotice() throws CTKIPException {
		requireToken();
		return nickname;
	}

	/** The device serial number the token is bound to. */
	String getPrompt() throws CTKIPException {
		requireToken();
		return deviceSerialNumber;
	}
}
