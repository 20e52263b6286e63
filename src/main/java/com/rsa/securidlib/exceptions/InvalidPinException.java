package com.rsa.securidlib.exceptions;

/**
 * The PIN is invalid.
 */
public class InvalidPinException extends SecurIDLibException {
}
