package com.rsa.securidlib.tokenstorage;

/**
 * Marker for TokenMetadata; no constant is referenced by the library.
 */
public interface ITokenMetadataConstants {
}
