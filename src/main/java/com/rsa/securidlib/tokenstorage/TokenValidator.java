/*
 * Declares a single check on a TokenRecord that reports failure only by exception, with its own
 * type for bad parameters, unsupported format, expiry, device binding and an inaccessible device
 * ID.
 */
package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;

public abstract interface TokenValidator
{
    public abstract void validate(TokenRecord tokenRecord)
        throws InvalidParameterException, UnsupportedTokenFormatException, ExpiredTokenException, InvalidDeviceBindingException, DeviceIDInaccessibleException;
}
