package com.rsa.ctkip.exceptions;

/**
 * Invalid activation code length.
 */
public class CtkipInvalidActivationCodeLengthException extends CTKIPException {
}
