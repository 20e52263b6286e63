package com.rsa.securidlib.android.crypto;

/**
 * 
 * This class defines the padding modes supported by the cipher.
 * 
 */
// The name is used to lookup the cipher instance (e.g. "AES/CBC/PKCS5Padding")
public enum PaddingMode {
    NoPadding, PKCS5Padding
}
