package com.rsa.ctkip.exceptions;

/**
 * The certificate of the responder is not trusted.
 */
public class CtkipUntrustedCertException extends CTKIPException {
}
