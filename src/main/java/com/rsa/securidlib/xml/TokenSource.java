/*
 * Declares what an XML token source must offer: its serial, encoding and decoding of string
 * values, and verification of byte data.
 */
package com.rsa.securidlib.xml;

import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.XmlParseException;

public interface TokenSource {
    String getSerial();

    String encodeValue(String value);

    String encodeValueWithLength(String value, int length);

    void verify(byte[] data) throws InvalidParameterException, XmlParseException;

    String decodeValue(String value);
}
