package com.rsa.securidlib.android.crypto.cipher;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.sdtid.BlockCipher;
import com.rsa.securidlib.android.crypto.BlockMode;
import com.rsa.securidlib.android.crypto.PaddingMode;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class implements the BlockCipher interface with AES using the
 * javax.crypto Cipher class.
 * 
 */
public class AesCipher implements BlockCipher {

	private Cipher encryptCipher_; // Cipher object
	private Cipher decryptCipher_;

	public AesCipher() {

	}

	// Append the needed zero padding and return the result.
	private byte[] pad(byte[] data, int dataLetgh, int blockSize)
			throws InvalidParameterException {

		if ((data == null) || (blockSize <= 0) || (data.length == 0)) {
			throw new InvalidParameterException();
		}

		int offset = dataLetgh % blockSize;

		if (offset != 0) {
			int newBlocks = (dataLetgh / blockSize) + 1;
			int newLength = blockSize * newBlocks;
			byte[] tmpBuffer = new byte[newLength];

			System.arraycopy(data, 0, tmpBuffer, 0, dataLetgh);

			// Increase the size of the passed buffer to be a multiple of the
			// block size. We assume that caller will be using the copy of the
			// buffer we return

			for (int i = dataLetgh; i < dataLetgh + (blockSize - offset); i++) {
				tmpBuffer[i] = (byte) 0x00;
			}

			data = tmpBuffer;
		}

		return data;
	}

	/**
	 * Initialize the cipher with the data key value.
	 * 
	 * @param data
	 *            - The key used for encryption.
	 * @param mode
	 *            - Cipher mode of operation
	 * @param padding
	 *            - Cipher padding of operation
	 */
	public void init(byte[] data, BlockMode mode, PaddingMode padding)
			throws InvalidParameterException, EncryptFailException {

		if ((data == null) || (mode == null) || (padding == null)
				|| (data.length == 0)) {
			throw new InvalidParameterException();
		}

		// You need to first specify your key in an instance of this class
		SecretKeySpec encryptKey = new SecretKeySpec(data, "AES");

		// Here you shall build the cipher
		String transformation = ("AES/" + mode.toString() + "/" + padding
				.toString());

		try {
			// encryptCipher_ is the AES encryption cipher object defined in this class
			this.encryptCipher_ = Cipher.getInstance(transformation);

			// calling init puts the cipher object in a new state and specifies
			// whether you're going to encrypt or decrypt with it
			this.encryptCipher_.init(Cipher.ENCRYPT_MODE, encryptKey);

			this.decryptCipher_ = Cipher.getInstance(transformation);
			this.decryptCipher_.init(Cipher.DECRYPT_MODE, encryptKey);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptFailException();
		} catch (NoSuchPaddingException e) {
			throw new EncryptFailException();
		} catch (InvalidKeyException e) {
			throw new EncryptFailException();
		}

	}

	/**
	 * Initialize the cipher with the data key and the initialization vector
	 * value.
	 * 
	 * @param data
	 *            - The key used for encryption.
	 * @param mode
	 *            - Cipher mode of operation
	 * @param padding
	 *            - Cipher padding of operation
	 * @param iv
	 *            - Initialization vector (IV) value for the CBC or CTR mode of
	 *            operation
	 */
	public void init(byte[] data, BlockMode mode, PaddingMode padding,
			byte[] iv) throws InvalidParameterException, EncryptFailException {

		if ((data == null) || (mode == null) || (padding == null) || (iv == null) || (data.length == 0) || (iv.length == 0)) {
			throw new InvalidParameterException();
		}

		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec encryptKey = new SecretKeySpec(data, "AES");

		String transformation = ("AES/" + mode.toString() + "/" + padding
				.toString());

		try {
			this.encryptCipher_ = Cipher.getInstance(transformation);
			this.encryptCipher_.init(Cipher.ENCRYPT_MODE, encryptKey, ivSpec);

			this.decryptCipher_ = Cipher.getInstance(transformation);
			this.decryptCipher_.init(Cipher.DECRYPT_MODE, encryptKey, ivSpec);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptFailException();
		} catch (NoSuchPaddingException e) {
			throw new EncryptFailException();
		} catch (InvalidKeyException e) {
			throw new EncryptFailException();
		} catch (InvalidAlgorithmParameterException e) {
			throw new EncryptFailException();
		}

	}

	/**
	 * Encrypt the input data and return the encrypted buffer.
	 * 
	 * @param data
	 *            - The input data that needs to be encrypted.
	 * @return - The encrypted buffer.
	 */
	@Override
	public byte[] encrypt(byte[] data) throws EncryptFailException,
			InvalidParameterException {

		try {
			if ((data == null) || (data.length == 0)) {
				throw new InvalidParameterException();
			}

			// Zero pad the data up to a multiple of the block size.
			data = pad(data, data.length, 16);

			byte[] ciphertext = new byte[this.encryptCipher_
					.getOutputSize(data.length)];
			ciphertext = this.encryptCipher_.doFinal(data);

			return ciphertext;
		} catch (IllegalBlockSizeException e) {
			throw new EncryptFailException();
		} catch (BadPaddingException e) {
			throw new EncryptFailException();
		}

	}

	/**
	 * Decrypt the input data and return the decrypted buffer.
	 * 
	 * @param encryptedData
	 *            - The input data that needs to be decrypted.
	 * @return - the decrypted buffer.
	 */
	@Override
	public byte[] decrypt(byte[] encryptedData) throws DecryptFailException,
			InvalidParameterException {

		try {
			if ((encryptedData == null) || (encryptedData.length == 0)) {
				throw new InvalidParameterException();
			}

			byte[] clearText = new byte[this.decryptCipher_
					.getOutputSize(encryptedData.length)];
			clearText = this.decryptCipher_.doFinal(encryptedData);

			return clearText;
		} catch (IllegalBlockSizeException e) {
			throw new DecryptFailException();
		} catch (BadPaddingException e) {
			throw new DecryptFailException();
		}
	}
}
