package com.rsa.ctkip.exceptions;

/**
 * The connection to the provisioning server could not be opened.
 */
public class CtkipOpenConnectionException extends CTKIPException {
}
