package com.rsa.ctkip.exceptions;

/**
 * Invalid server URL length.
 */
public class CtkipInvalidUrlLengthException extends CTKIPException {
}
