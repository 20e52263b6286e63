package com.rsa.securidlib;

import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.security.crypto.CryptoEngine;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.InvalidPinException;
import com.rsa.securidlib.exceptions.InvalidPinLengthException;
import com.rsa.securidlib.exceptions.StorageInitializationException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;
import com.rsa.securidlib.support.GuardedTokenGenerator;
import com.rsa.securidlib.support.IsoTime;
import com.rsa.securidlib.tokenstorage.TokenMetadata;
import com.rsa.securidlib.tokenstorage.TokenRecord;
import com.rsa.securidlib.tokenstorage.TokenStore;

import java.util.Enumeration;

/**
 * The <code>SecurIdEngine</code> class provides RSA SecurID functions.
 * Token codes are computed from the system time.
 * <p>
 * Note that only a single instance
 * of the <code>SecurIdEngine</code> should be used within an application or process.  Subsequent
 * calls to getInstance() will return the same instance of the object.
 */
public final class SecurIdEngine {

	/**
	 * This stays null until setTokenStorage runs. Every storage-backed method throws
	 * DatabaseException while it is null.
	 */
	private TokenStore tokenStorage = null;

	@SuppressWarnings("unused")
	private CryptoEngine secretProvider = null;

	/**
	 * computeCode overwrites this clock on every call.
	 */
	private IsoTime clock = new IsoTime();

	private static SecurIdEngine instance;

	private SecurIdEngine() { }

	private int secondsToNextInterval(int tokenCodeInterval) throws InvalidParameterException {
		if (tokenCodeInterval <= 0) {
			throw new InvalidParameterException();
		}
		// Counts seconds from midnight UTC of the current day. For example, an interval of 60 at
		// 125 s past midnight gives 60 - 5 = 55. The result is 1..interval, and an exact boundary
		// returns the full interval, never 0.
		return tokenCodeInterval - ((int) ((System.currentTimeMillis() % 86400000) / 1000) % tokenCodeInterval); 
	}

	/*
	 * Returns an instance of the SecurIdEngine class.  To ensure resources are managed appropriately, only one 
	 * instance should be accessed per process.
	 * 
	 * @return The SecurIdEngine instance.
	 */
	public static synchronized SecurIdEngine getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new SecurIdEngine();
		}
		return instance;
	}

	private String computeCode(SecureBuffer seed, TokenMetadata meta, SecureBuffer pin, int drift,
			long timeToUse) throws InvalidParameterException, DecryptFailException, EncryptFailException {
		if ((seed == null) || (meta == null) || (pin == null)) {
			throw new InvalidParameterException();
		}

		// get some basic token settings
		int numDigits = meta.getLength();

		int[] tokenCodeDigits; 
		byte[] pin2Digits;

		GuardedTokenGenerator tg = new GuardedTokenGenerator();
		// allocate
		tokenCodeDigits = new int[numDigits];

		tg.setDigits(tokenCodeDigits.length);

		// For type 33 tokens a PIN longer than the token code keeps only its trailing digits
		byte[] pinChars = pin.reveal();

		// A type 33 PIN longer than the code keeps its last digits: a 6-digit code with PIN
		// 12345678 uses 345678. Every other case copies the whole PIN, possibly empty.
		if((pinChars.length > tokenCodeDigits.length) && 
				(meta.getType() == 33)) {
			pin2Digits = new byte[tokenCodeDigits.length];
			System.arraycopy(pinChars, pinChars.length - tokenCodeDigits.length, pin2Digits, 0, tokenCodeDigits.length);
		} else {
			pin2Digits = new byte[pinChars.length];
			System.arraycopy(pinChars, 0, pin2Digits, 0, pinChars.length);
		}
		SecureBuffer.wipe(pinChars);

		tg.setIntervalSeconds(meta.getInterval());
		SecureBuffer pinBuffer = new SecureBuffer(pin2Digits);
		tg.setPin(pinBuffer);
		tg.setMode(0);
		// set the clock to the time to use and align it to the token interval
		clock.setEpochMillis(timeToUse);
		clock.alignToInterval(meta.getInterval());
		tg.setBaseTime(clock);
		tg.setAlgorithm(1);

		tg.setTimeDerivedSeeds(true);
		// the token serial number
		String tokenSn = meta.getSerialNumber();
		tg.setSerialNumber(tokenSn);
		// the token seed
		byte[] seedBytes = seed.reveal();
		tg.setSeed(seedBytes);
		SecureBuffer.wipe(seedBytes);

		// get the token code digits
		String tokenCode = tg.getTokenCode(drift);
		// The generated code must be numeric and no longer than numDigits, or the index overruns
		// tokenCodeDigits.
		byte[] tokenCodeData = tokenCode.getBytes();
		for (int i = 0; i < tokenCodeData.length; i++) {
			tokenCodeDigits[i] = tokenCodeData[i] - '0';
		}

		StringBuffer returnToken = new StringBuffer();

		// type 33: add the PIN digits to the token code; type 31: prepend the PIN unless it is all zeroes
		if (meta.getType() == 33) {
			// Adds right-aligned, digit by digit modulo 10, with nothing carried between
			// positions. Code 567890 plus PIN 1234 gives 568024. The trimming above keeps the PIN
			// no longer than the code.
			addDigitsWithCarry(pin2Digits, tokenCodeDigits);
		}  else if (meta.getType() == 31) {
			boolean allZeroes = true;
			for (int i = 0; i < pin2Digits.length; i++) {
				// An empty PIN counts as all zeroes, so nothing is prepended.
				if (pin2Digits[i] != '0') {
					allZeroes = false;
					break;
				}
			}
			if (!allZeroes) {
				returnToken.append(new String(pin2Digits));
			}
		}
		// Best practice: Clear secret information
		SecureBuffer.wipe(pin2Digits);

		for (int i = 0; i < tokenCodeDigits.length; i++) {
			// Each int digit is appended as its decimal character.
			returnToken.append(tokenCodeDigits[i]);
		}

		return returnToken.toString();
	}

	private void addDigitsWithCarry(byte[] pinputDigits, int[] tokenCodeDigits) {
		if (pinputDigits.length > 0) {
			int idxp = pinputDigits.length - 1;
			int itc = tokenCodeDigits.length - 1;
			while (idxp >= 0) {
				tokenCodeDigits[itc] =
					(byte) ((((char) pinputDigits[idxp] - '0') + tokenCodeDigits[itc]) % 10);
				itc--;
				idxp--;
			}
		}
	}

	/**
	 * Accepts ASCII 0-9 only; an empty array returns true.
	 */
	private boolean isAllDigits(byte[] chars) {
		boolean allDigits = false;
		for (int i = 0; i < chars.length; i++) {
			if ((chars[i] < '0') || (chars[i] > '9')) {
				return allDigits;
			}
		}
		allDigits = true;
		return allDigits;
	}

	private void requireNonEmpty(String name) throws InvalidParameterException {
		if ((name == null) || (name.length() == 0)) {
			throw new InvalidParameterException();
		}
	}

	/**
	 * Accepts ASCII letters and digits only; an empty array returns true.
	 */
	private boolean isAlphanumeric(byte[] chs) {
		boolean alnum = false;
		for (int i = 0; i < chs.length; i++) {
			if (((chs[i] < '0') || (chs[i] > '9')) && ((chs[i] < 'a') || (chs[i] > 'z')) &&
					((chs[i] < 'A') || (chs[i] > 'Z'))) {
				return alnum;
			}
		}
		alnum = true;

		return alnum;
	}

	private TokenRecord getToken(String name) throws InvalidParameterException,
	DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException,
	DeviceIDInaccessibleException {
		requireStorage();
		requireNonEmpty(name);
		// The store may return null; generateOtp turns that into TokenNotFoundException.
		TokenRecord recInQuestion = tokenStorage.getToken(name);
		return recInQuestion;
	}

	private void requireStorage() throws DatabaseException {
		if (tokenStorage == null) {
			throw new DatabaseException();
		}
	}

	/**
	 * Generate an OTP value of a given time.
	 * 
	 * @param nickname
	 *            String, name of the token in question
	 * @param pin
	 *            <code>SecureBuffer</code>, the user's personal identification number
	 * @param timeInMillis
	 *            long, time to compute the code for, in milliseconds since the epoch
	 * @param timeCorrectionAllowed
	 *            boolean;  apply a drift of one interval in this calculation
	 * @throws InvalidParameterException if nickname or pin is null
	 * @throws DecryptFailException if crypto engine cannot decrypt and error occurs
	 * @throws DatabaseException if cannot access a database
	 * @throws TokenNotFoundException if requested token not in database
	 * @throws EncryptFailException if encryption fails due to an internal error
	 * @throws InvalidPinException if pin contains invalid characters
	 * @throws InvalidPinLengthException if pin is longer than 8 or shorter than 4 characters but not empty
	 * @return An <code>Otp</code> holding the OTP value.
	 * @see #getInstance
	 */
	public Otp generateOtp(String nickname, SecureBuffer pin,
			long timeInMillis, boolean timeCorrectionAllowed)
			throws InvalidParameterException, DecryptFailException,
			DatabaseException, TokenNotFoundException, EncryptFailException,
			InvalidPinException, InvalidPinLengthException, CryptoInitializationException, DeviceIDInaccessibleException {
		int tcDrift;
		if ((nickname == null) || (pin == null)) {
			throw new InvalidParameterException();
		}
		// check for null pin or invalid PIN length
		byte[] pinChars = pin.reveal();
		// A PIN is either empty or 4 to 8 characters long.
		if ((pinChars == null) || (pinChars.length > 8) || ((pinChars.length > 0) && (pinChars.length < 4))) {
			throw new InvalidPinLengthException();
		}
		TokenRecord recInQuestion = this.getToken(nickname);
		if (recInQuestion == null) {
			throw new TokenNotFoundException();
		}
		TokenMetadata meta = recInQuestion.getMetadata();
		int type = meta.getType();
		// Type 33 takes digits only and type 31 takes letters and digits. Other types get no
		// character check.
		if (type == 33) {
			if (!isAllDigits(pinChars)) {
				SecureBuffer.wipe(pinChars);
				throw new InvalidPinException();
			}
		} else if (type == 31) {
			if (!isAlphanumeric(pinChars)) {
				SecureBuffer.wipe(pinChars);
				throw new InvalidPinException();
			}
		}
		// Best practice: clear secret information
		SecureBuffer.wipe(pinChars);
		// time for next code sequence rollover for token
		int timeToNextCode = secondsToNextInterval(meta.getInterval());
		// decide what drift is
		tcDrift = timeCorrectionAllowed ? 1 : 0;
		SecureBuffer secSeed = recInQuestion.getBinding();
		// computeCode reveals pin again, so the buffer must still hold the PIN here. Only the
		// local copy above was wiped.
		String tc = computeCode(secSeed, meta, pin, tcDrift, timeInMillis);
		secSeed.destroy();
		Otp retval = new Otp(tc, timeToNextCode);
		return retval;
	}

	/**
	 * Registers a token storage service with the engine.  Only one storage service may be registered per instance.
	 *   
	 * @param ts The TokenStore implementation to associate with this engine.
	 * @throws InvalidParameterException on attempt to pass null ts
	 * @throws StorageInitializationException on attempt to register the same ts again
	 */
	public void setTokenStorage(TokenStore ts) 
		throws InvalidParameterException, StorageInitializationException {
		// Passing null while no store is registered matches this test, so it throws
		// StorageInitializationException, not InvalidParameterException.
		if (ts == tokenStorage) {
			throw new StorageInitializationException();
		}
		if (ts == null) {
			throw new InvalidParameterException();
		}
		// Once a store is set, a different non-null store is ignored without an error.
		if (tokenStorage == null) {
			tokenStorage = ts;
		}
	}

	/**
	 * Adds a token record to the engine's associated token storage service
	 *  @param tr The token record to store
	 * @throws DecryptFailException if crypto engine fails to decrypt an object 
	 * @throws InvalidParameterException if <code>null</code> passed in as token record
	 * @throws DatabaseException if there is an error accessing a database
	 * @throws EncryptFailException 
	 * @throws CryptoInitializationException
	 * @throws DeviceIDInaccessibleException 
	 */
	public void addToken(TokenRecord tr) throws DecryptFailException,
		InvalidParameterException, DatabaseException, EncryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
		// Storage is checked before tr, so a missing store wins over a null record.
		if (tokenStorage == null) {
			throw new DatabaseException();
		}
		if (tr == null) {
			throw new InvalidParameterException();
		}
		tokenStorage.storeToken(tr);
	}

	/**
	 * Deletes a token record from the engine's associated token storage service
	 * @param name The "handle" associated with the token
	 * @throws InvalidParameterException attempting to delete <code>null</code>
	 * @throws DatabaseException if there is an error accessing a database
	 * @throws TokenNotFoundException specified token isn't in the database
	 */
	public void deleteToken(String name) throws InvalidParameterException,
		DatabaseException, TokenNotFoundException {
		requireStorage();
		requireNonEmpty(name);
		tokenStorage.deleteToken(name);
	}

	/**
	* Lists all registered tokens 
    * 
	* @return An <code>Enumeration</code> of the stored tokens.
	* @throws DatabaseException if there is an error accessing a database
	* @throws InvalidParameterException if an attempt is made to pass in a null value
	* @throws EncryptFailException if encryption fails 
	* @throws DecryptFailException if decryption fails 
	* @throws DeviceIDInaccessibleException 
	* @throws CryptoInitializationException 
	*/
	public Enumeration listTokens() throws DatabaseException,
		InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
		requireStorage();
		Enumeration retval = tokenStorage.listTokens();
		return retval;
	}

	/**
	 * Updates a token record in the engine's associated token storage service
	 * @param tr The token record to store
	 * @throws DecryptFailException if crypto engine fails to decrypt an object 
	 * @throws InvalidParameterException if <code>null</code> passed in as token record
	 * @throws DatabaseException if there is an error accessing a database
	 * @throws EncryptFailException 
	 * @throws CryptoInitializationException
	 * @throws DeviceIDInaccessibleException 
	 */
	public void updateToken(TokenRecord tr) throws DecryptFailException,
			InvalidParameterException, DatabaseException, EncryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
		if (tokenStorage == null) {
			throw new DatabaseException();
		}
		if (tr == null) {
			throw new InvalidParameterException();
		}
		tokenStorage.updateToken(tr);
	}
}
