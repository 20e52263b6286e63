package com.rsa.securidlib.ctf.exceptions;

import com.rsa.securidlib.exceptions.SecurIDLibException;

/**
 * The CTF string fails its check digits (a typing error).
 */
public class CtfTypoChecksumException extends SecurIDLibException {
}
