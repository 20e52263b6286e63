package com.rsa.securidlib.exceptions;

/**
 * The SecurID token was not found.
 */
public class TokenNotFoundException extends SecurIDLibException {
}
