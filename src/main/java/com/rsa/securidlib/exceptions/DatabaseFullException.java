package com.rsa.securidlib.exceptions;

/**
 * The token store has no room for another token.
 */
public class DatabaseFullException extends DatabaseException {
}
