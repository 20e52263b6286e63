package com.rsa.securidlib.exceptions;

/**
 * Token metadata could not be serialized.
 */
public class SerializationException extends SecurIDLibException {
}
