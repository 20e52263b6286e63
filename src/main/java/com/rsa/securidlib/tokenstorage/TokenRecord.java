/*
 * Pairs a SecureBuffer with a TokenMetadata built from the other constructor arguments; it is the
 * unit that TokenStore stores, returns and updates, and that TokenValidator checks.
 */
package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public class TokenRecord
{
	private TokenMetadata metadata;

	private SecureBuffer binding;

    public TokenRecord(SecureBuffer binding, String nickname,
			String serialNumber, long expirationDate, int length,
			int interval, int mode, int type, String deviceBindingData)
			throws InvalidParameterException
	{
		// Rejects null for the buffer and the three strings, so metadata built here never holds a
		// null string; empty strings still pass.
		if (binding == null ||
				nickname == null ||
				serialNumber == null ||
				(deviceBindingData == null))
		{
			throw new InvalidParameterException();
		}

		this.binding = binding;
		this.metadata = new TokenMetadata(nickname, serialNumber,
				expirationDate, length, interval, mode, type, deviceBindingData);
	}

    public TokenMetadata getMetadata()
    {
        return metadata;
    }

    public SecureBuffer getBinding()
    {
        return binding;
    }
}
