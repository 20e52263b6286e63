package com.rsa.ctkip.exceptions;

/**
 * The server URL is not an http or https URL.
 */
public class CtkipInvalidUrlException extends CTKIPException {
}
