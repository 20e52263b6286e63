/*
 * Turns a token string into a validated TokenRecord. importToken parses and checksum-checks the
 * string through CtfToken, reads its attributes, checks device binding, makes sure the
 * CryptoProvider has an engine, decrypts the seed, rejects any version flag other than 1, and
 * passes the finished record to the TokenValidator before returning it. The three collaborators
 * given to the constructor are reused for every import.
 */
package com.rsa.securidlib.ctf;

import com.rsa.securidlib.DeviceInfoProvider;
import com.rsa.securidlib.ctf.exceptions.CtfPasswordIncorrectException;
import com.rsa.securidlib.ctf.exceptions.CtfTypoChecksumException;
import com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.tokenstorage.TokenRecord;
import com.rsa.securidlib.tokenstorage.TokenValidator;
import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.security.crypto.CryptoEngine;
import com.rsa.securidlib.security.crypto.CryptoProvider;

public class CtfImporter {
    private DeviceInfoProvider context;
    private CryptoEngine cryptoStore;
    private TokenValidator tokenStore;

    public CtfImporter(DeviceInfoProvider context, CryptoEngine cryptoStore, TokenValidator tokenStore) throws InvalidParameterException {
        // All three collaborators are required; any null throws InvalidParameterException before a
        // field is set.
        if (context != null && cryptoStore != null && tokenStore != null) {
            this.context = context;
            this.cryptoStore = cryptoStore;
            this.tokenStore = tokenStore;
        } else {
            throw new InvalidParameterException();
        }
    }

    public TokenRecord importToken(String ctfString, SecureBuffer seedSource) throws InvalidParameterException, InvalidCtfFormatException, CtfTypoChecksumException, InvalidDeviceBindingException, CtfPasswordIncorrectException, DeviceIDInaccessibleException, UnsupportedTokenFormatException, TokenImportFailureException, ExpiredTokenException {
        if (ctfString != null && seedSource != null) {
            // Construction already rejects strings that do not filter to 81 characters, do not
            // start with '2' or fail the typo checksum.
            CtfToken token = new CtfToken(ctfString, seedSource, this.context);
            String serial = token.getSerialNumber();
            long expiry = token.getExpiryDate();
            int digitCount = token.getDigitCount();
            int pinLength = token.getPinLength();
            int interval = token.getIntervalSeconds();
            int tokenType = token.getTokenType();
            int versionFlag = token.getVersionFlag();
            // Binding is checked before any decryption, so a string bound to another device fails
            // without the seed being touched.
            boolean bound = token.validateDeviceBinding();
            if (!bound) {
                throw new InvalidDeviceBindingException();
            } else {
                String deviceId = token.getDeviceId();
                CryptoProvider provider = CryptoProvider.getInstance();
                // The engine is only installed when the provider from getInstance is not ready, so
                // an engine already set is kept.
                if (!provider.isReady()) {
                    try {
                        provider.setEngine(this.cryptoStore);
                    } catch (CryptoInitializationException e) {
                        ;
                    }
                }

                byte[] seed = null;

                SecureBuffer seedBuffer;
                try {
                    // A wrong password surfaces here as CtfPasswordIncorrectException, while
                    // encrypt and decrypt failures become TokenImportFailureException.
                    seed = token.getSeed();
                    seedBuffer = new SecureBuffer(seed);
                } catch (EncryptFailException e) {
                    throw new TokenImportFailureException();
                } catch (DecryptFailException e) {
                    throw new TokenImportFailureException();
                } finally {
                    // The finally block wipes the decrypted seed array on success and on failure;
                    // seed stays null when getSeed throws, so nothing is wiped then.
                    if (seed != null) {
                        try {
                            SecureBuffer.wipe(seed);
                        } catch (EncryptFailException e) {
                            ;
                        }
                    }

                }

                // The version flag is read before decryption but checked only after it, so a wrong
                // password is reported ahead of an unsupported format.
                if (versionFlag != 1) {
                    throw new UnsupportedTokenFormatException();
                } else {
                    TokenRecord record = new TokenRecord(seedBuffer, "", serial, expiry, digitCount, interval, pinLength, tokenType, deviceId);
                    // Validation runs before the return, so any exception it throws reaches the
                    // caller in place of the record.
                    this.tokenStore.validate(record);
                    return record;
                }
            }
        } else {
            throw new InvalidParameterException();
        }
    }
}
