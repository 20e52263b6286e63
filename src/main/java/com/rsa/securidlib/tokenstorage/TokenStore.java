/*
 * Declares a token store's operations: listing, storing, fetching, updating and deleting
 * TokenRecord entries, with fetch and delete addressed by an Object key. The key type and the
 * listed element type are left open, so callers must match what an implementation uses.
 * deleteToken is the only operation that declares no encryption, decryption, crypto-initialization
 * or device-ID failure.
 */
package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;

import java.util.Enumeration;

public interface TokenStore {
    /**
     * Returns a raw Enumeration whose element type the interface does not fix.
     */
    Enumeration listTokens() throws InvalidParameterException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException;

    void storeToken(TokenRecord tokenRecord) throws InvalidParameterException, DatabaseException, DecryptFailException, EncryptFailException, CryptoInitializationException, DeviceIDInaccessibleException;

    /**
     * Like getToken, this declares TokenNotFoundException for an unknown key; storeToken and
     * updateToken do not.
     */
    void deleteToken(Object key) throws InvalidParameterException, TokenNotFoundException, DatabaseException;

    TokenRecord getToken(Object key) throws InvalidParameterException, TokenNotFoundException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException;

    void updateToken(TokenRecord tokenRecord) throws InvalidParameterException, DatabaseException, DecryptFailException, EncryptFailException, CryptoInitializationException, DeviceIDInaccessibleException;
}
