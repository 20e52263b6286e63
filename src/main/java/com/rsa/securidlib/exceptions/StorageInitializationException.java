package com.rsa.securidlib.exceptions;

/**
 * The token storage could not be registered.
 */
public class StorageInitializationException extends SecurIDLibException {
}
