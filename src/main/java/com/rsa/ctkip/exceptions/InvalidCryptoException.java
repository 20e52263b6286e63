package com.rsa.ctkip.exceptions;

/**
 * The CT-KIP crypto provider is missing or not ready.
 */
public class InvalidCryptoException extends CTKIPException {
}
