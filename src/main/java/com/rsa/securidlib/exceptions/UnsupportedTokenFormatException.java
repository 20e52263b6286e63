package com.rsa.securidlib.exceptions;

/**
 * A token parameter is unsupported (type, interval, length or mode).
 */
public class UnsupportedTokenFormatException extends SecurIDLibException {
}
