package com.rsa.ctkip.exceptions;

/**
 * A CT-KIP provisioning error occurred; the base of the CT-KIP exceptions.
 */
public class CTKIPException extends Exception {
}
