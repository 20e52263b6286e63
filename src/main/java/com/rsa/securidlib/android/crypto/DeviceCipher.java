/*
 * Implements the crypto engine contract for this library. Encryption and decryption go to one
 * ModeAesCipher built from the given block and padding modes. Random bytes come from the shared
 * SecureRandomSource. The device identifier is derived from the provider's id through three nested
 * CBC-MAC rounds. The constructor rejects a null id source, and ModeAesCipher rejects null modes,
 * so construction must succeed before any method is used.
 */
package com.rsa.securidlib.android.crypto;

import com.rsa.crypto.exceptions.RandomException;
import com.rsa.securidlib.DeviceInfoProvider;
import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.security.crypto.CryptoEngine;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.support.CbcMacDigest;

/**
 * Provides encryption and decryption methods used by this library
 * 
 * 
 */
public class DeviceCipher implements CryptoEngine {

	private ModeAesCipher cipher;

	private SecureRandomSource random;
	private DeviceInfoProvider deviceIdSource;

	/**
	 * Construct a new cipher.
	 * 
	 * @param deviceIdSource - The source for deviceIds
	 * @param cipherMode - The operating mode for the cipher
	 * @throws InvalidParameterException
	 *             if deviceIdSource or mode are null
	 */
	public DeviceCipher(DeviceInfoProvider deviceIdSource, BlockMode cipherMode, PaddingMode paddingMode)
			throws InvalidParameterException {
		// Null modes are not checked here; the ModeAesCipher constructor rejects them with the
		// same exception.
		if (deviceIdSource == null)
			throw new InvalidParameterException();

		this.cipher = new ModeAesCipher(cipherMode, paddingMode);
		this.random = SecureRandomSource.getInstance();
		this.deviceIdSource = deviceIdSource;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rsa.securidlib.security.crypto.CryptoEngine#fillRandom(byte[])
	 */
	@Override
	public void fillRandom(byte[] buffer) throws EncryptFailException {
		// A null or empty buffer is left as is and no exception is raised.
		if ((buffer != null) && (buffer.length != 0)) {
			try {
				this.random.nextBytes(buffer);
			} catch (RandomException e) {
				// The RandomException is replaced by EncryptFailException, so the original cause
				// is not passed on.
				throw new EncryptFailException();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.rsa.securidlib.security.crypto.CryptoEngine#getDeviceId()
	 */
	@Override
	public byte[] getDeviceId() throws DeviceIDInaccessibleException {
		if (deviceIdSource == null)
			throw new DeviceIDInaccessibleException();

		// Uppercasing makes ids that differ only in letter case give the same derived identifier.
		String deviceId = deviceIdSource.getDeviceId().toUpperCase();

		StringBuffer tmpDid = new StringBuffer().append(deviceId);

		CbcMacDigest crypt = new CbcMacDigest();
		// getBytes() uses the platform default charset, so the bytes depend on that setting.
		byte[] data = tmpDid.toString().getBytes();
		// First round is the MAC of the id bytes alone.
		byte[] cbcData = crypt.computeMac(data);

		byte[] cbcCat = new byte[data.length + cbcData.length];
		System.arraycopy(data, 0, cbcCat, 0, data.length);
		System.arraycopy(cbcData, 0, cbcCat, data.length,
				cbcData.length);
		// Second round is the MAC of the id bytes followed by the first MAC.
		byte[] nestedMac = crypt.computeMac(cbcCat);

		byte[] nestedCat = new byte[nestedMac.length + data.length];
		System.arraycopy(data, 0, nestedCat, 0, data.length);
		System.arraycopy(nestedMac, 0, nestedCat, data.length,
				nestedMac.length);
		// Third round is the MAC of the id bytes followed by the second MAC. Each round mixes the
		// original data in again, and the returned length is whatever computeMac produces.
		byte[] result = crypt.computeMac(nestedCat);

		// be very sure ...
		try {
			// Every intermediate buffer is cleared, but the result is not, because it is handed to
			// the caller. A wipe failure is ignored so the result is still returned.
			SecureBuffer.wipe(data);
			SecureBuffer.wipe(cbcData);
			SecureBuffer.wipe(cbcCat);
			SecureBuffer.wipe(nestedMac);
			SecureBuffer.wipe(nestedCat);
		} catch (SecurIDLibException ex) {

		}

		return result;
	}

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptFailException,
			InvalidParameterException {
		// ModeAesCipher reinitialises its ciphers with this key on every call and uses only its
		// first 16 bytes.
		return cipher.encrypt(data, key);
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptFailException,
			InvalidParameterException {
		return cipher.decrypt(data, key);
	}
}
