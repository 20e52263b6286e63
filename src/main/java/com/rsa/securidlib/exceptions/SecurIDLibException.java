package com.rsa.securidlib.exceptions;

/**
 * A severe error occurred in the SecurIDLib; the base of the library's checked exceptions.
 */
public class SecurIDLibException extends Exception {
}
