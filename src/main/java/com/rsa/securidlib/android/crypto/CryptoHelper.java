/*
 * Declares an empty public class with no fields or methods.
 */
package com.rsa.securidlib.android.crypto;

public class CryptoHelper {
}
