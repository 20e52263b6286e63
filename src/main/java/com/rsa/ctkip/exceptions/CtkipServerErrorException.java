package com.rsa.ctkip.exceptions;

/**
 * A server-side error has occurred.
 */
public class CtkipServerErrorException extends CTKIPException {
}
