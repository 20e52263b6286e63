/*
 * Checks a token record before it is stored and throws on the first failed check: a null record,
 * unsupported parameters, expiry at the current time, then a device binding that matches neither
 * this device's id nor the wildcard id. The device id is read through the library instance passed
 * to the constructor.
 */
package com.rsa.securidlib.android;

import com.rsa.securidlib.android.time.TimeSource;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;
import com.rsa.securidlib.tokenstorage.TokenValidator;
import com.rsa.securidlib.tokenstorage.TokenRecord;

/**
 * This class validates the token parameters before being added.
 */
public class TokenAddValidator implements TokenValidator {

	private AndroidSecurIDLib library;
	
	/**
	 * Constructs a <code>TokenAddValidator</code>
	 */
	public TokenAddValidator(AndroidSecurIDLib library) throws InvalidParameterException{
		if(library == null) {
			throw new InvalidParameterException();
		} else {
			this.library = library;
		}
	}

	/**
	 * A null or empty binding means the token is unbound and passes. Otherwise matching ignores
	 * case, and the wildcard id is accepted both bare and wrapped in braces.
	 */
	private void checkDeviceBinding(String tokenDeviceBinding)
			throws DeviceIDInaccessibleException,
			InvalidDeviceBindingException {
		if (tokenDeviceBinding != null && !tokenDeviceBinding.equals("")) {
			String deviceId = library.getDeviceId();
			if (deviceId == null) {
				throw new com.rsa.securidlib.exceptions.DeviceIDInaccessibleException();
			}

			String wildcardDeviceId = "a01c4380-fc01-4df0-b113-7fb98ec74694";
			String wildcardSymbol = "{" + wildcardDeviceId + "}";

			if ((!tokenDeviceBinding.equalsIgnoreCase(deviceId))
					&& // check equality of device IDs
					(!tokenDeviceBinding.equalsIgnoreCase(wildcardDeviceId))
					&& // and wildcard UUID
					(!tokenDeviceBinding.equalsIgnoreCase(wildcardSymbol)))
			// and wildcard UUID with braces
			{
				throw new InvalidDeviceBindingException();
			}
		}
	}

	@Override
	public void validate(TokenRecord token) throws InvalidParameterException,
			UnsupportedTokenFormatException, ExpiredTokenException,
			InvalidDeviceBindingException, DeviceIDInaccessibleException {
		if (token == null) {
			throw new InvalidParameterException();
		}

		TokenMetadata tokenRecordMetadata = token.getMetadata();

		// Supported tokens have a serial of at most 12 characters, an OTP length of 6 or 8, an
		// interval of 30 or 60, mode 0, a type other than 30 and a nonzero expiration date. For
		// example, a length of 7 is rejected here.
		if (tokenRecordMetadata.getSerialNumber().length() > 12
				|| (!(tokenRecordMetadata.getLength() == 6 || tokenRecordMetadata
						.getLength() == 8) || (!(tokenRecordMetadata
						.getInterval() == 30 || tokenRecordMetadata
						.getInterval() == 60)) || tokenRecordMetadata.getMode() != 0
						|| tokenRecordMetadata.getType() == 30 || tokenRecordMetadata
						.getExpirationDate() == 0L)) {

			throw new UnsupportedTokenFormatException();
		}

		// Runs after the format checks, so a token that is both unsupported and expired reports
		// the format error.
		if (tokenRecordMetadata.isTokenExpired(TimeSource.getTimeMillis())) {
			throw new ExpiredTokenException();
		}

		// Runs last, so the device id is only read for tokens that passed every earlier check.
		checkDeviceBinding(tokenRecordMetadata.getDeviceBindingData());
	}
}
