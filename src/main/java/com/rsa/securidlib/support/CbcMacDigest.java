package com.rsa.securidlib.support;

/**
 * <code>CbcMacDigest</code> computes a 128-bit MAC value over data by
 * chaining block cipher operations, each keyed with a successive
 * 16-byte block of the padded data.
 */
public class CbcMacDigest {

	private BlockCipher cipher = new BlockCipher();


	/**
	 * state starts as sixteen 0xFF bytes. Each 16-byte slice of the input keys a fresh cipher,
	 * which encrypts state, and the result is XORed back into state. The input length must be a
	 * multiple of 16.
	 */
	private byte[] cbcMacChain(byte[] iv) {
		byte[] state = new byte[16];
		byte[] curMac = new byte[16];

		for (int i = 0; i < 16; i++) {
			state[i] = (byte) 0xFF;
		}
		for (int i = 0; i < iv.length; i += 16) {
			cipher = new BlockCipher();
			cipher.init(iv, i, 128, true);
			cipher.encrypt(state, 0, curMac, 0);
			for (int j = 0; j < 16; j++) {
				state[j] ^= curMac[j];
			}
		}
		return state;
	}

	/**
	 * Computes a MAC chain from supplied data
	 * 
	 * @param data
	 *            data to MAC
	 * @return the MAC value
	 * */
	public byte[] computeMac(byte[] data) {
		int padLen = 0;
		int dataLen;
		byte[] lenBytes = new byte[16];
		int nBitLen;

		nBitLen = data.length * 8;
		for (int i = 0; i < 16; i++) {
			lenBytes[i] = 0;
		}
		{
			// The bit length is written big-endian at the end of lenBytes. For 20 bytes, the
			// length is 160, stored as 0xA0 in byte 15.
			int p = 15;
			while (nBitLen > 0) {
				lenBytes[p] = (byte) (nBitLen & 0x0ff);
				nBitLen = nBitLen >> 8;
				p--;
			}
		}
		dataLen = data.length;

		// padd it ...
		padLen = dataLen % 16;
		int blocksOf16 = (int) ((dataLen - padLen) / 16);
		if (padLen > 0) {
			// there are partial blocks, round up
			if ((blocksOf16 % 2) == 1) {
				// blocksOf16+3 = next even block
				dataLen = (blocksOf16 * 16) + 16 + 16 + 16;
			} else {
				// blocksOf16+2 = next even block
				dataLen = (blocksOf16 * 16) + 16 + 16;
			}
		} else {
			// there are no partial blocks, add one block
			if ((blocksOf16 % 2) == 1) {
				// blocksOf16+1 = next even block
				dataLen = (blocksOf16 * 16) + 16;
			} else {
				// blocksOf16+2 = next even block
				dataLen = (blocksOf16 * 16) + 16 + 16;
			}
		}
		int payloadLen = dataLen; // length of data+padding
		byte[] dataPadded = new byte[dataLen];
		System.arraycopy(data, 0, dataPadded, 0, data.length);
		System.arraycopy(lenBytes, 0, dataPadded, (dataLen - 16), 16);

		data = dataPadded;
		byte[] state = cbcMacChain(data);

		// chain the padded data again with the first result appended
		dataPadded = new byte[payloadLen + 16];
		System.arraycopy(data, 0, dataPadded, 0, payloadLen);
		System.arraycopy(state, 0, dataPadded, payloadLen, 16);
		return cbcMacChain(dataPadded);
	}
};
