package com.rsa.securidlib.exceptions;

/**
 * The token is expired.
 */
public class ExpiredTokenException extends SecurIDLibException {
}
