package com.rsa.securidlib.exceptions;

/**
 * Decryption failed.
 */
public class DecryptFailException extends SecurIDLibException {
}
