package com.rsa.ctkip.util.codec;

import android.util.Base64;

import com.rsa.ctkip.exceptions.CTKIPException;

/**
 * Decodes the Base64 payloads (ProvisioningData, Request, Response) of the CT-KIP messages.
 */
public final class PayloadDecoder {

	private PayloadDecoder() {
	}

	public static byte[] decode(String encoded) throws CTKIPException {
		if (encoded == null) {
			throw new CTKIPException();
		}
		try {
			return Base64.decode(encoded.trim(), Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new CTKIPException();
		}
	}
}
