package com.rsa.securidlib.exceptions;

/**
 * The device ID is inaccessible.
 */
public class DeviceIDInaccessibleException extends SecurIDLibException {
}
