package com.rsa.securidlib.exceptions;

/**
 * The PIN is not the correct length.
 */
public class InvalidPinLengthException extends SecurIDLibException {
}
