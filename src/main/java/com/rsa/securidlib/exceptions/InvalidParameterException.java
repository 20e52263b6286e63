package com.rsa.securidlib.exceptions;

/**
 * An invalid parameter was passed during the function call.
 */
public class InvalidParameterException extends SecurIDLibException {
}
