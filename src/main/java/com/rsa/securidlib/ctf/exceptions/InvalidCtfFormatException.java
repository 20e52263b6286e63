package com.rsa.securidlib.ctf.exceptions;

import com.rsa.securidlib.exceptions.SecurIDLibException;

/**
 * The CTF string is not in CTF format.
 */
public class InvalidCtfFormatException extends SecurIDLibException {
}
