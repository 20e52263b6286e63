package com.rsa.securidlib.exceptions;

/**
 * A token store error occurred.
 */
public class DatabaseException extends SecurIDLibException {
}
