package com.rsa.securidlib.security.crypto;

/**
 * Marker interface.
 */
public interface CryptoMarker {
}
