package com.rsa.securidlib.exceptions;

/**
 * The token data does not have the expected form factor.
 */
public class WrongFormFactorException extends SecurIDLibException {
}
