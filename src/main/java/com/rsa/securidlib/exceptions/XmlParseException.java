package com.rsa.securidlib.exceptions;

/**
 * XML data could not be parsed.
 */
public class XmlParseException extends SecurIDLibException {
}
