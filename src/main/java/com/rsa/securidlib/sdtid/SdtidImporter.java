/*
 * Turns the bytes of a .sdtid file plus a passphrase into a validated TokenRecord. importToken has
 * the XmlDocument verify the bytes, then reads the TKNHeader and TKN leaf fields. It derives keys
 * from the passphrase and checks both MACs, and only then decrypts the seed and builds the record,
 * taking each token field or else the header default. The CipherFactory supplies the ECB and CBC
 * ciphers and the block size for MAC padding, and hashing uses CbcMacDigest. The CryptoEngine is
 * installed into CryptoProvider only when that provider is not ready.
 */
package com.rsa.securidlib.sdtid;

import android.util.Base64;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.exceptions.XmlParseException;
import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.security.crypto.CryptoEngine;
import com.rsa.securidlib.security.crypto.CryptoProvider;
import com.rsa.securidlib.support.CbcMacDigest;
import com.rsa.securidlib.tokenstorage.TokenRecord;
import com.rsa.securidlib.tokenstorage.TokenValidator;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Imports the first token of a .sdtid file:
 * <pre>
 * &lt;TKNBatch&gt;
 *   &lt;TKNHeader&gt; Secret (Base64, 16 bytes), DefDeath (yyyy/MM/dd), DefDigits, DefInterval, DefMode,
 *               DefPinType, DefAddPIN, ..., HeaderMAC &lt;/TKNHeader&gt;
 *   &lt;TKN&gt; SN, Seed ("=" + Base64 of the encrypted seed), Death/Digits/... overriding the header's
 *         Def* values, TokenAttributes (Nickname, DeviceSerialNumber), TokenMAC &lt;/TKN&gt;
 * &lt;/TKNBatch&gt;
 * </pre>
 * The keys come from the passphrase and the header Secret: master = hash(passphrase || Secret),
 * each key = hash(label || master) (hash = CbcMacDigest). HeaderMAC and TokenMAC are the last CBC
 * block (zero IV) over the element's fields, written "path.name=value\n" in the document charset
 * (MAC elements excluded); the seed is AES-ECB under the key labelled "Seed" + SN. A MAC that does
 * not match (wrong passphrase, or the file read in the wrong charset) is a DecryptFailException.
 */
public class SdtidImporter {

	private XmlDocument document;
	private CipherFactory ciphers;
	private CryptoEngine engine;
	private TokenValidator validator;

	public SdtidImporter(XmlDocument document, CipherFactory ciphers, CryptoEngine engine,
			TokenValidator validator) throws InvalidParameterException {
		// All four collaborators are required up front, so importToken never meets a null one.
		if (document == null || ciphers == null || engine == null || validator == null) {
			throw new InvalidParameterException();
		}
		this.document = document;
		this.ciphers = ciphers;
		this.engine = engine;
		this.validator = validator;
	}

	public TokenRecord importToken(byte[] xmlData, SecureBuffer passphrase) throws InvalidParameterException,
			DecryptFailException, TokenImportFailureException, UnsupportedTokenFormatException,
			ExpiredTokenException, InvalidDeviceBindingException, DeviceIDInaccessibleException {
		if (xmlData == null || passphrase == null) {
			throw new InvalidParameterException();
		}
		try {
			// A parse failure is reported as TokenImportFailureException, so callers see one
			// exception type for an unreadable file.
			document.verify(xmlData);
		} catch (XmlParseException e) {
			throw new TokenImportFailureException();
		}
		Vector header = document.getRecords("", "TKNHeader");
		Vector token = document.getRecords("", "TKN");
		byte[] secret = decode(find(header, "Secret"));
		String serial = find(token, "SN");
		byte[] seed = decode(find(token, "Seed"));
		String headerMac = document.encodeValue("HeaderMAC");
		String tokenMac = document.encodeValue("TokenMAC");
		// The encrypted seed must be exactly the factory's token size, so a short or long Seed is
		// refused before any key work.
		if (secret == null || serial == null || seed == null || seed.length != ciphers.getTokenSize()
				|| headerMac == null || tokenMac == null) {
			throw new TokenImportFailureException();
		}

		CryptoProvider provider = CryptoProvider.getInstance();
		// A provider that is already ready keeps its existing setup, and the engine given here is
		// ignored.
		if (!provider.isReady()) {
			try {
				provider.setEngine(engine);
			} catch (CryptoInitializationException e) {
				throw new TokenImportFailureException();
			}
		}

		byte[] plainSeed = null;
		SecureBuffer seedBuffer;
		try {
			byte[] pass = passphrase.reveal();
			// A passphrase that reveals null is hashed as empty, so master becomes hash(Secret)
			// alone.
			byte[] master = hash(concat(pass == null ? new byte[0] : pass, secret));
			SecureBuffer.wipe(pass);
			// Both MACs are checked before the seed is decrypted, so a wrong passphrase ends here
			// as DecryptFailException and no seed is decrypted under a bad key.
			checkMac(header, derive("HeaderMAC", master), headerMac);
			checkMac(token, derive("TokenMAC", master), tokenMac);
			plainSeed = ciphers.createCipher(derive("Seed" + serial, master)).decrypt(seed);
			SecureBuffer.wipe(master);
			seedBuffer = new SecureBuffer(plainSeed);
		} catch (EncryptFailException e) {
			throw new TokenImportFailureException();
		} finally {
			// Runs on success and on failure alike, so the local plainSeed array is overwritten
			// whenever decryption got that far.
			if (plainSeed != null) {
				try {
					SecureBuffer.wipe(plainSeed);
				} catch (EncryptFailException e) {
					;
				}
			}
		}

		String nickname = find(token, "Nickname");
		String binding = find(token, "DeviceSerialNumber");
		// Death, Digits, Interval and Mode fall back to the header's Def values. If neither
		// element has them, Death is 0L, Digits 0, Interval 60 and Mode 0.
		TokenRecord record = new TokenRecord(seedBuffer, nickname == null ? "" : nickname.trim(), serial.trim(),
				parseDate(value(header, token, "Death")), parseInt(value(header, token, "Digits"), 0),
				parseInt(value(header, token, "Interval"), 60), parseInt(value(header, token, "Mode"), 0),
				pinMode(value(header, token, "PinType"), value(header, token, "AddPIN")),
				binding == null ? "" : binding.trim());
		// Rejections from validate propagate unchanged, and the record is returned only once it
		// passes.
		validator.validate(record);
		return record;
	}

	/** The token's own field, else the header's "Def" default. */
	private String value(Vector header, Vector token, String name) {
		String v = find(token, name);
		return v != null ? v : find(header, "Def" + name);
	}

	/**
	 * Returns the first field with this name, whatever its path, so TokenAttributes.Nickname is
	 * found as Nickname. Returns null when none matches.
	 */
	private String find(Vector fields, String name) {
		for (int i = 0; i < fields.size(); i++) {
			FieldEntry f = (FieldEntry) fields.get(i);
			if (f.getName().equals(name)) {
				return f.getValue();
			}
		}
		return null;
	}

	private byte[] decode(String text) throws TokenImportFailureException {
		if (text == null) {
			return null;
		}
		text = text.trim();
		// Seed values carry a leading "=", and only one is removed. Other values pass through
		// unchanged apart from trimming.
		if (text.startsWith("=")) {
			text = text.substring(1);
		}
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new TokenImportFailureException();
		}
	}

	private void checkMac(Vector fields, byte[] key, String expected) throws DecryptFailException,
			InvalidParameterException, EncryptFailException, TokenImportFailureException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < fields.size(); i++) {
				FieldEntry f = (FieldEntry) fields.get(i);
				String path = f.getPath().length() > 0 ? f.getPath() + "." : "";
				data.write((path + f.getName() + "=" + f.getValue() + "\n").getBytes(document.getSerial()));
			}
		} catch (UnsupportedEncodingException e) {
			throw new TokenImportFailureException();
		} catch (java.io.IOException e) {
			throw new TokenImportFailureException();
		}
		int block = ciphers.getBlockSize();
		// Zero padding always adds at least one byte: with a 16-byte block, 40 bytes pad to 48,
		// and 32 bytes also pad to 48, a whole extra zero block.
		byte[] padded = new byte[(data.size() / block + 1) * block];
		System.arraycopy(data.toByteArray(), 0, padded, 0, data.size());
		byte[] chain = ciphers.createCipherWithIv(key, new byte[block]).encrypt(padded);
		byte[] mac = new byte[block];
		// Only the last CBC block is the MAC; with 48 padded bytes, that is bytes 32 to 47.
		System.arraycopy(chain, chain.length - block, mac, 0, block);
		// An expected MAC of a different length never matches, so it also ends in
		// DecryptFailException.
		if (!MessageDigest.isEqual(mac, decode(expected))) {
			throw new DecryptFailException();
		}
	}

	private byte[] derive(String label, byte[] master) {
		return hash(concat(label.getBytes(), master));
	}

	private byte[] hash(byte[] data) {
		return new CbcMacDigest().computeMac(data);
	}

	private byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private long parseDate(String text) throws UnsupportedTokenFormatException {
		if (text == null) {
			return 0L;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		// Dates are read as midnight GMT, so "2030/01/01" gives the epoch milliseconds of that UTC
		// midnight whatever the device's zone.
		format.setTimeZone(TimeZone.getTimeZone("GMT-0"));
		try {
			return format.parse(text.trim()).getTime();
		} catch (ParseException e) {
			throw new UnsupportedTokenFormatException();
		}
	}

	private int parseInt(String text, int absent) throws UnsupportedTokenFormatException {
		if (text == null) {
			return absent;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new UnsupportedTokenFormatException();
		}
	}

	/** "1"/"True" is 1, "0"/"False" is 0, absent is -1. */
	private int flag(String text) {
		if (text == null || text.trim().length() == 0) {
			return -1;
		}
		char c = Character.toUpperCase(text.trim().charAt(0));
		// Only the first character counts: "true" and "1" give 1, while any other non-blank text,
		// such as "yes", gives 0.
		return (c == '1' || c == 'T') ? 1 : 0;
	}

	/** The token type from PinType and AddPIN, the same table the CT-KIP import applies. */
	private int pinMode(String pinType, String addPin) {
		int pin = flag(pinType);
		int add = flag(addPin);
		// A true PinType wins whatever AddPIN says. Otherwise a false AddPIN gives 31, and a true
		// AddPIN or a false PinType gives 33. With both absent the result falls through to 32. For
		// example, PinType "False" with AddPIN absent gives pin 0 and add -1, hence 33.
		if (pin == 1) {
			return 32;
		}
		if (add == 0) {
			return 31;
		}
		if (add == 1 || pin == 0) {
			return 33;
		}
		return 32;
	}
}
