package com.rsa.securidlib.android;

import android.content.Context;

import com.rsa.ctkip.protocol.SharedCrypto;
import com.rsa.ctkip.protocol.TokenImporter;
import com.rsa.ctkip.exceptions.CtkipCommunicationException;
import com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeLengthException;
import com.rsa.ctkip.exceptions.CtkipInvalidUrlException;
import com.rsa.ctkip.exceptions.CtkipInvalidUrlLengthException;
import com.rsa.ctkip.exceptions.CtkipServerErrorException;
import com.rsa.ctkip.exceptions.CtkipUntrustedCertException;
import com.rsa.securidlib.Otp;
import com.rsa.securidlib.android.crypto.PaddingMode;
import com.rsa.securidlib.android.crypto.DeviceCipher;
import com.rsa.securidlib.android.crypto.BlockMode;
import com.rsa.securidlib.android.crypto.cipher.AesCipherFactory;
import com.rsa.securidlib.DeviceInfoProvider;
import com.rsa.securidlib.android.time.TimeSource;
import com.rsa.securidlib.android.xml.XmlParser;
import com.rsa.securidlib.android.storage.SqliteTokenStore;
import com.rsa.securidlib.security.crypto.CryptoProvider;
import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.SecurIdEngine;
import com.rsa.securidlib.ctf.CtfImporter;
import com.rsa.securidlib.ctf.exceptions.CtfPasswordIncorrectException;
import com.rsa.securidlib.ctf.exceptions.CtfTypoChecksumException;
import com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DatabaseFullException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.InvalidPinException;
import com.rsa.securidlib.exceptions.InvalidPinLengthException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.exceptions.WrongFormFactorException;
import com.rsa.securidlib.sdtid.SdtidImporter;
import com.rsa.securidlib.tokenstorage.TokenMetadata;
import com.rsa.securidlib.tokenstorage.TokenRecord;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This interface provides a means of importing/deleting tokens, and calculating
 * OTP values.
 */
public final class AndroidSecurIDLib {

	/**
	 * Set once in the constructor. The cipher is built from deviceInfo and both are handed to
	 * every importer, so all imports on this instance share one device cipher.
	 */
	private Context context;
	private DeviceInfoProvider deviceInfo;
	private DeviceCipher cipher;
	private TokenAddValidator validator;

	private SecurIdEngine tokenStore; // The token store interface class

	public static final int MAJOR_VERSION = 1;

	public static final int MINOR_VERSION = 0;

	/**
	 * Named limit on the number of tokens; no method shown here reads it.
	 */
	public static final int SECURIDLIB_MAX_TOKEN_COUNT = 1;
	public static final int SECURIDLIB_MAX_FILEPATH_LEN = 256;

	/**
	 * Get the SecurID Library version
	 * 
	 * @return The SecurIDLib Version
	 */
	public String getLibraryInfo() {
		// Builds "1.0" from the two constants above.
		return MAJOR_VERSION + "." + MINOR_VERSION;
	}

	/**
	 * Generate a one time password for a token.
	 * 
	 * @param tokenSerialNumber
	 *            The serial number of the token for which to get the OTP.
	 * @param pin
	 *            The PIN to use to get the OTP.
	 * @return The OTP.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                A severe error occurred in the SecurIDLib.
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.ExpiredTokenException
	 *                The current token is expired.
	 * @exception com.rsa.securidlib.exceptions.InvalidPinException
	 *                The PIN is invalid.
	 * @exception com.rsa.securidlib.exceptions.InvalidPinLengthException
	 *                The PIN is not the correct length.
	 */
	public synchronized Otp getOtp(String tokenSerialNumber, byte[] pin)
			throws SecurIDLibException, InvalidParameterException,
			ExpiredTokenException, InvalidPinException,
			InvalidPinLengthException {

		return computeOtp(tokenSerialNumber, pin, false);
	}

	/**
	 * Generate the next one time password for a token.
	 * 
	 * @param tokenSerialNumber
	 *            The serial number of the token for which to get the OTP.
	 * @param pin
	 *            The PIN to use to get the OTP.
	 * @return The next OTP.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                A severe error occurred in the SecurIDLib.
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.ExpiredTokenException
	 *                The token is expired at the next interval.
	 * @exception com.rsa.securidlib.exceptions.InvalidPinException
	 *                The PIN is invalid.
	 * @exception com.rsa.securidlib.exceptions.InvalidPinLengthException
	 *                The PIN is not the correct length.
	 */
	public synchronized Otp getNextOtp(String tokenSerialNumber, byte[] pin)
			throws SecurIDLibException, InvalidParameterException,
			ExpiredTokenException, InvalidPinException,
			InvalidPinLengthException {

		return computeOtp(tokenSerialNumber, pin, true);
	}

	/**
	 * Shared by getOtp and getNextOtp. The expiry check covers the same interval the OTP is
	 * generated for: the current one, or the next one when next is true.
	 */
	private synchronized Otp computeOtp(String tokenSerialNumber, byte[] pin,
			boolean next) throws SecurIDLibException,
			InvalidParameterException, ExpiredTokenException,
			InvalidPinException, InvalidPinLengthException {

		Otp otp = null;

		// Serial numbers must be 1 to 12 characters, the same bound deleteToken and
		// TokenAddValidator use. An empty PIN array passes this check; only null is rejected.
		if (tokenSerialNumber == null || pin == null
				|| tokenSerialNumber.length() == 0
				|| tokenSerialNumber.length() > 12) {
			throw new InvalidParameterException();
		}

		// Wrap the pin in a SecureBuffer
		SecureBuffer secureSdtidPin = new SecureBuffer(pin);
		// The caller's PIN array is wiped here, so the caller cannot reuse it after this call.
		SecureBuffer.wipe(pin);

		try {

		// Reads the list again on every call. A serial that is not in the list skips the expiry
		// check, and generateOtp below still runs.
		ArrayList tokens = Collections.list(getTokenList());
		for (int i = 0; i < tokens.size(); i++) {

			// Is this the token we are looking for?
			String serialNum = ((TokenMetadata) tokens.get(i))
					.getSerialNumber();
			if (!tokenSerialNumber.equals(serialNum)) {
				continue;
			}

			long time = TimeSource.getTimeMillis();

			if (next) {
				// Moves the check one interval ahead. For example, a 60 second interval adds 60 *
				// 1000 = 60000 ms, so a token that expires during the next interval throws here.
				time += ((TokenMetadata) tokens.get(i)).getInterval() * 1000;
			}

			boolean expired = ((TokenMetadata) tokens.get(i))
					.isTokenExpired(time);

			if (expired) {

				throw new ExpiredTokenException();
			}

			// Serials are compared exactly, and only the first match is checked.
			break;
		}

		// Passes the current time, not the shifted one; the next flag tells the engine which
		// interval to use.
		otp = tokenStore.generateOtp(tokenSerialNumber, secureSdtidPin,
				TimeSource.getTimeMillis(), next);

		} finally {
			secureSdtidPin.destroy();
		}

		return otp;
	}

	/**
	 * Get a list of the tokens imported into SecurIDLib.
	 * 
	 * @return A list of tokens imported into SecurIDLib.
	 * 
	 * @exception com.rsa.securidlib.exceptions.DatabaseException
	 *                The token store returned an entry that is not token
	 *                metadata.
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                The token store is not available.
	 */

	public synchronized Enumeration getTokenList() throws DatabaseException,
			InvalidParameterException, SecurIDLibException {

		// Null only if construction did not finish. Callers such as hasTokens rely on this throw
		// to report an uninitialised library.
		if (tokenStore == null) {
			throw new SecurIDLibException();
		}

		Enumeration tokenMetadataEnum = tokenStore.listTokens();
		// Entries are copied into a new Vector, so the returned enumeration does not depend on the
		// store's enumeration. If any entry is not TokenMetadata, nothing is returned and
		// DatabaseException is thrown.
		Vector tokens = new Vector();
		tokens.clear();
		while (tokenMetadataEnum.hasMoreElements()) {

			Object o = tokenMetadataEnum.nextElement();
			if (o instanceof TokenMetadata) {

				tokens.add((TokenMetadata) o);
			} else {

				throw new DatabaseException();
			}
		}

		return tokens.elements();
	}

	/**
	 * Import a token to SecurIDLib from CTF data.
	 * 
	 * @param ctfFileName
	 *            The CTF data to import.
	 * @param ctfPassword
	 *            The password associated with the CTF data.
	 * @exception com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException
	 *                The CTF format is invalid.
	 * @exception com.rsa.securidlib.ctf.exceptions.CtfPasswordIncorrectException
	 *                The CTF Password provided was incorrect.
	 * @exception com.rsa.securidlib.exceptions.DeviceIDInaccessibleException
	 *                The device ID is inaccessible.
	 * @exception com.rsa.securidlib.exceptions.InvalidDeviceBindingException
	 *                The token is bound to a different device.
	 * @exception com.rsa.securidlib.exceptions.ExpiredTokenException
	 *                The token to be imported is expired.
	 * @exception com.rsa.securidlib.exceptions.DatabaseException
	 *                A token store error occurred.
	 * @exception com.rsa.securidlib.exceptions.DatabaseFullException
	 *                The store is full.
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                A severe error occurred in the SecurIDLib.
	 */
	public synchronized void importTokenFromCtf(String ctfFileName,
			byte[] ctfPassword) throws InvalidParameterException,
			InvalidCtfFormatException, CtfTypoChecksumException,
			CtfPasswordIncorrectException, UnsupportedTokenFormatException,
			DeviceIDInaccessibleException, InvalidDeviceBindingException,
			ExpiredTokenException, DatabaseFullException, DatabaseException,
			TokenImportFailureException, SecurIDLibException {

		// Validate parameters...
		if (ctfFileName == null || ctfPassword == null) {
			throw new InvalidParameterException();
		}

		// There is no separate tokenStore null check here. hasTokens calls getTokenList, which
		// throws SecurIDLibException before the password is wrapped, so the caller's array is not
		// wiped in that case.
		if(hasTokens()) {
			if(!hasRoom()) {
				throw new DatabaseFullException();
			}
		}

		// put password into a secure buffer
		SecureBuffer ctfPwAsSecureBuffer = new SecureBuffer(ctfPassword);

		// wipe the caller's password array
		SecureBuffer.wipe(ctfPassword);

		TokenRecord token = null;

		// The validator checks format, expiry and device binding for the imported record before it
		// reaches the store.
		CtfImporter ctfImporter = new CtfImporter(deviceInfo, cipher, validator);

		try {
			token = ctfImporter.importToken(ctfFileName, ctfPwAsSecureBuffer);
		} finally {
			ctfPwAsSecureBuffer.destroy();
		}

		if(hasRoom()) {
			tokenStore.updateToken(token);
		} else {
			tokenStore.addToken(token);
		}
	}
	
	private boolean hasRoom() {
		return true;
	}

	/**
	 * Goes through getTokenList, so it throws the same exceptions when the store is missing or
	 * returns a bad entry.
	 */
	private boolean hasTokens() throws SecurIDLibException {
		
		Enumeration tokens = getTokenList();
		ArrayList tokenCount = Collections.list(tokens);
		if(tokenCount.size() < 1) {
			return false;
			
		} else {
			return true;
		}
	}

	/**
	 * Delete a token from SecurIDLib.
	 * 
	 * @param tokenSerialNumber
	 *            Serial Number of the token to be deleted.
	 * @exception com.rsa.securidlib.exceptions.DatabaseException
	 *                A token store error occurred.
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.TokenNotFoundException
	 *                The SecurID token was not found.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                The token store is not available.
	 */
	public synchronized void deleteToken(String tokenSerialNumber)
			throws DatabaseException, TokenNotFoundException,
			InvalidParameterException, SecurIDLibException {

		// Parameters are checked before the store, so a bad serial reports
		// InvalidParameterException even when the library is not initialised.
		if (tokenSerialNumber == null || tokenSerialNumber.length() <= 0
				|| tokenSerialNumber.length() > 12) {
			throw new InvalidParameterException();
		}
		if (tokenStore == null) {
			throw new SecurIDLibException();
		}

		tokenStore.deleteToken(tokenSerialNumber);
	}

	/**
	 * Obtain the Android device id.
	 * 
	 * @return The Android device id if it is accessible.
	 * @exception com.rsa.securidlib.exceptions.DeviceIDInaccessibleException
	 *                The device ID is inaccessible.
	 */
	public String getDeviceId() throws DeviceIDInaccessibleException {

		// Called by TokenAddValidator to compare device bindings.
		return deviceInfo.getDeviceId();

	}

	/**
	 * SecurIDLib class constructor.
	 * 
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                The token store engine is not available.
	 */
	public AndroidSecurIDLib(Context context) throws InvalidParameterException,
			SecurIDLibException {

		if (context == null) {
			throw new InvalidParameterException();
		}

		// The Context must be non-null; it is passed to both the SQLite token store and the device
		// info provider.
		this.context = context;

		SqliteTokenStore sqLiteTokenStore = new SqliteTokenStore(context);

		// deviceInfo must exist before the cipher is built, because the cipher takes it.
		deviceInfo = new com.rsa.securidlib.android.device.AndroidDeviceInfoProvider(context);
		cipher = new DeviceCipher(deviceInfo, BlockMode.CBC,
				PaddingMode.PKCS5Padding);
		// The validator receives this instance before construction finishes. It only keeps the
		// reference and later calls getDeviceId, which by then needs only deviceInfo.
		validator = new TokenAddValidator(this);
		
		// set the crypto engine once
		CryptoProvider cryptoProvider = CryptoProvider.getInstance();
		// CryptoProvider is process-wide. Only the first instance that finds it not ready installs
		// its cipher; later instances keep that engine.
		if (!cryptoProvider.isReady())
		{
			cryptoProvider.setEngine(cipher);
		}

		// The engine is a shared instance. Every new AndroidSecurIDLib points it at a new SQLite
		// store for its own context.
		tokenStore = SecurIdEngine.getInstance();
		if (tokenStore == null) {
			throw new SecurIDLibException();
		}
		tokenStore.setTokenStorage(sqLiteTokenStore);
	}

	/**
	 * Import tokens to SecurIDLib by parsing an XML file.
	 * 
	 * @param xmlFileFullPath
	 *            The full path to a .sdtid token file on the device.
	 * @param xmlPassphrase
	 *            The passphrase associated with the file.
	 * @exception com.rsa.securidlib.exceptions.DecryptFailException
	 *                Decryption of the XML file failed.
	 * @exception com.rsa.securidlib.exceptions.DeviceIDInaccessibleException
	 *                The device ID is inaccessible.
	 * @exception com.rsa.securidlib.exceptions.InvalidDeviceBindingException
	 *                The token is bound to a different device.
	 * @exception com.rsa.securidlib.exceptions.WrongFormFactorException
	 *                The XML data does not have the expected form factor.
	 * @exception com.rsa.securidlib.exceptions.UnsupportedTokenFormatException
	 *                Any of the associated token parameters is unsupported
	 *                (i.e. invalid type, interval, length, or mode).
	 * @exception com.rsa.securidlib.exceptions.ExpiredTokenException
	 *                The token to be imported is expired.
	 * @exception com.rsa.securidlib.exceptions.DatabaseException
	 *                A token store error occurred.
	 * @exception com.rsa.securidlib.exceptions.DatabaseFullException
	 *                The store is full.
	 * @exception com.rsa.securidlib.exceptions.TokenImportFailureException
	 *                The file is not a .sdtid file or could not be read.
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                The token store is not available.
	 */
	public synchronized void importTokenFromFile(String xmlFileFullPath,
			byte[] xmlPassphrase) throws InvalidParameterException,
			DecryptFailException, DeviceIDInaccessibleException,
			InvalidDeviceBindingException, WrongFormFactorException,
			UnsupportedTokenFormatException, ExpiredTokenException,
			DatabaseException, DatabaseFullException,
			TokenImportFailureException, SecurIDLibException {

		// The path must be 1 to 256 characters, checked before trimming, and the passphrase at
		// most 24 bytes. An empty passphrase is allowed.
		if (xmlFileFullPath == null || xmlPassphrase == null
				|| xmlPassphrase.length > 24 || xmlFileFullPath.length() <= 0
				|| xmlFileFullPath.length() > SECURIDLIB_MAX_FILEPATH_LEN) {
			throw new InvalidParameterException();
		}

		SecureBuffer secXmlPassphrase = new SecureBuffer(xmlPassphrase);
		// The caller's array is wiped even if a later check such as the store or suffix check
		// throws.
		SecureBuffer.wipe(xmlPassphrase);

		// Error if SecurIdLib not initialized
		if (tokenStore == null) {
			throw new SecurIDLibException();
		}
		
		if(hasTokens()) {
			if(!hasRoom()) {
				throw new DatabaseFullException();
			}
		}
		
		
		// Whitespace is trimmed before the suffix check, and the suffix check ignores case. For
		// example, " Token.SDTID " passes as "Token.SDTID".
		xmlFileFullPath = xmlFileFullPath.trim(); // ignore surrounding whitespace
		if (!xmlFileFullPath.toLowerCase().endsWith(".sdtid")) {
			throw new TokenImportFailureException();
		}

		TokenRecord token = null;
		byte[] xmlData = null;

		AesCipherFactory cipherFactory = new AesCipherFactory();

		try {
			// The inner try only catches DecryptFailException. Any other importer failure leaves
			// the method without the ISO-8859-1 retry.
			try {

				SdtidImporter _importer = null;
				// Read as UTF-8 first; fall back to ISO-8859-1 if decryption
				// fails.
				final String charsetName = "UTF-8";
				xmlData = readFile(xmlFileFullPath, charsetName);
				XmlParser xmlParser = new XmlParser(charsetName);

				_importer = new SdtidImporter(xmlParser, cipherFactory, cipher,
						validator);
				token = _importer.importToken(xmlData, secXmlPassphrase);

			} catch (DecryptFailException e) {

				// The retry reads the file again in ISO-8859-1 and reuses the same passphrase
				// buffer. That is why the passphrase must not be destroyed until the outer
				// finally.
				final String charsetName = "ISO-8859-1";
				xmlData = readFile(xmlFileFullPath, charsetName);
				XmlParser xmlParser = new XmlParser(charsetName);
				SdtidImporter _importer = null;

				_importer = new SdtidImporter(xmlParser, cipherFactory, cipher,
						validator);
				token = _importer.importToken(xmlData, secXmlPassphrase);

			}

			if(hasRoom()) {
				tokenStore.updateToken(token);
			} else {
				tokenStore.addToken(token);
			}
		} finally {

			secXmlPassphrase.destroy();
			if (xmlData != null) {
				SecureBuffer.wipe(xmlData);
			}
		}
	}

	/**
	 * The file is read line by line and each line is rejoined with "\n". CRLF line endings become
	 * LF and a trailing newline is always added. For example, "a\r\nb" becomes "a\nb\n". Any
	 * IOException is reported as TokenImportFailureException.
	 */
	private byte[] readFile(String path, String encoding)
			throws TokenImportFailureException {

		String s = "";
		StringBuilder sb = new StringBuilder();
		try {

			InputStream is = new FileInputStream(path);

			if (is != null) {
				try {
					BufferedReader reader;
					// An empty encoding means the platform default charset is used for reading.
					if (encoding.equals(""))
						reader = new BufferedReader(new InputStreamReader(is));
					else
						reader = new BufferedReader(new InputStreamReader(is,
								encoding));
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
				} finally {
					is.close();
				}
				s = sb.toString();

			}
		} catch (IOException e1) {
			throw new TokenImportFailureException();
		}

		byte[] fileBytes;
		try {
			// Encodes the text back in the same charset it was read with. If that charset is
			// unsupported, the platform default is used.
			fileBytes = s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			fileBytes = s.getBytes();
		}

		return fileBytes;
	}

	/**
	 * Import tokens from the RSA token provisioning server.
	 * 
	 * @param serverUrl
	 *            URL of the RSA token provisioning server.
	 * @param activationCode
	 *            The activation code associated with the token to be imported.
	 * @param trustEmbeddedCert
	 *            Whether the embedded certificate is trusted; passed on to the
	 *            HTTP connection and the importer.
	 * @exception com.rsa.ctkip.exceptions.CtkipInvalidUrlException
	 *                The serverURL is not an http or https URL.
	 * @exception com.rsa.ctkip.exceptions.CtkipInvalidUrlLengthException
	 *                Invalid serverURL Length parameter.
	 * @exception com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeLengthException
	 *                Invalid activationCode Length parameter.
	 * @exception com.rsa.ctkip.exceptions.CtkipServerErrorException
	 *                A server-side error has occurred.
	 * @exception com.rsa.ctkip.exceptions.CtkipUntrustedCertException
	 *                The certificate of the responder is not trusted.
	 * @exception com.rsa.ctkip.exceptions.CtkipCommunicationException
	 *                A general communication error has occurred.
	 * @exception com.rsa.securidlib.exceptions.InvalidDeviceBindingException
	 *                The token is bound to a different device.
	 * @exception com.rsa.securidlib.exceptions.UnsupportedTokenFormatException
	 *                Any of the associated token parameters is unsupported
	 *                (i.e. invalid type, interval, length, or mode).
	 * @exception com.rsa.ctkip.exceptions.CTKIPException
	 *                A CTKIP error occurred.
	 * @exception com.rsa.securidlib.exceptions.DeviceIDInaccessibleException
	 *                The device ID is inaccessible.
	 * @exception com.rsa.securidlib.exceptions.DatabaseException
	 *                A token store error occurred.
	 * @exception com.rsa.securidlib.exceptions.DatabaseFullException
	 *                The store is full.
	 * @exception com.rsa.securidlib.exceptions.TokenImportFailureException
	 *                The CTKIP crypto provider could not be initialized.
	 * @exception com.rsa.securidlib.exceptions.InvalidParameterException
	 *                An invalid parameter was passed during the function call.
	 * @exception com.rsa.securidlib.exceptions.SecurIDLibException
	 *                A severe error occurred in the SecurIDLib.
	 */
	public synchronized void importTokenFromCtkip(String serverUrl,
			String activationCode, boolean trustEmbeddedCert)
			throws InvalidParameterException, CtkipInvalidUrlException,
			CtkipInvalidUrlLengthException,
			CtkipInvalidActivationCodeLengthException,
			ExpiredTokenException, CtkipServerErrorException,
			CtkipUntrustedCertException, CtkipCommunicationException,
			DeviceIDInaccessibleException, InvalidDeviceBindingException,
			DatabaseException, DatabaseFullException,
			UnsupportedTokenFormatException, com.rsa.ctkip.exceptions.CTKIPException,
			TokenImportFailureException, SecurIDLibException {

		TokenRecord tokenRecord = null;

		// Validate parameters are non-null
		if (serverUrl == null || activationCode == null) {
			throw new InvalidParameterException();
		}
		// The checks run in a fixed order: null, then URL length (1 to 1024), then activation code
		// length (1 to 30), then scheme. Each check throws its own exception type.
		if (serverUrl.length() == 0 || serverUrl.length() > 1024) {
			throw new CtkipInvalidUrlLengthException();
		}

		// Verify Activation code input exists and is valid
		if (activationCode.length() == 0 || activationCode.length() > 30) {
			throw new CtkipInvalidActivationCodeLengthException();
		}

		if(!isHttpUrl(serverUrl)) {
			throw new CtkipInvalidUrlException();
		}

		if(hasTokens()) {
			if(!hasRoom()) {
				throw new DatabaseFullException();
			}
		}

		// SharedCrypto is a shared instance. The adapter below is installed only if no provider is
		// set yet, although a new adapter is built on every call.
		SharedCrypto ctkipCrypto = SharedCrypto.getInstance();
		XmlParser ctkipXmlParser = new XmlParser();
		com.rsa.securidlib.android.http.HttpConnection ctkipHttpConnection = new com.rsa.securidlib.android.http.HttpConnection(
				trustEmbeddedCert);

		com.rsa.securidlib.android.crypto.adapter.CipherAdapter cipherAdapter = new com.rsa.securidlib.android.crypto.adapter.CipherAdapter();

		if (!ctkipCrypto.isReady()) {
			try {
				ctkipCrypto.setProvider(cipherAdapter);

			} catch (CryptoInitializationException e1) {
				// A provider setup failure is reported to the caller as
				// TokenImportFailureException.
				throw new TokenImportFailureException();
			}

		}

		// trustEmbeddedCert goes both to the HTTP connection above and to the importer.
		TokenImporter ctkipTokenImporter = new TokenImporter(ctkipCrypto,
				ctkipXmlParser, ctkipHttpConnection, cipher, deviceInfo,
				validator);
		tokenRecord = ctkipTokenImporter.importToken(serverUrl,
				activationCode, trustEmbeddedCert);

		if(hasRoom()) {
			tokenStore.updateToken(tokenRecord);
		} else {
			tokenStore.addToken(tokenRecord);
		}
	}

	private boolean isHttpUrl(String url) {
		String tempUrl = url.toLowerCase();
		return ( tempUrl.startsWith("http://") || tempUrl.startsWith("https://") );
	}
}
