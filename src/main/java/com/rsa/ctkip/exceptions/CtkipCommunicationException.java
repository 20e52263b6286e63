package com.rsa.ctkip.exceptions;

/**
 * A general communication error has occurred.
 */
public class CtkipCommunicationException extends CTKIPException {
}
