package com.rsa.securidlib.exceptions;

/**
 * A crypto engine or provider could not be set up.
 */
public class CryptoInitializationException extends SecurIDLibException {
}
