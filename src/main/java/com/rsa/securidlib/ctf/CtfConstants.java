package com.rsa.securidlib.ctf;

/**
 * SECRET_BYTES is always appended last, after any device secret and password bytes.
 */
interface CtfConstants {
    // Fixed bytes appended to the key derivation input.
    byte[] SECRET_BYTES = new byte[]{0, 0, 0, 0, 0, 0};
}
