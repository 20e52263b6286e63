package com.rsa.securidlib.ctf.exceptions;

import com.rsa.securidlib.exceptions.SecurIDLibException;

/**
 * The CTF password (or device secret) does not decrypt the seed.
 */
public class CtfPasswordIncorrectException extends SecurIDLibException {
}
