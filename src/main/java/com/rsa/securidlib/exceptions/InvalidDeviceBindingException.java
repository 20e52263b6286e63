package com.rsa.securidlib.exceptions;

/**
 * The token is bound to a different device.
 */
public class InvalidDeviceBindingException extends SecurIDLibException {
}
