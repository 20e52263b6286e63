package com.rsa.securidlib.exceptions;

/**
 * Stored token metadata could not be read back.
 */
public class DeserializationException extends SecurIDLibException {
}
