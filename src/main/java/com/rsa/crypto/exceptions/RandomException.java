package com.rsa.crypto.exceptions;

/**
 * Random bytes could not be produced.
 */
public class RandomException extends Exception {
}
