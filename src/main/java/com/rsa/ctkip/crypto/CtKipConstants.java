package com.rsa.ctkip.crypto;

/**
 * <code>CtkipConstants</code> contains the cryptographic and XML element
 * names defined in the CT-KIP Specification.
 *
 */
public class CtKipConstants {

    /**
     * Core CT-KIP Namespace used for the following element names
     */
    public static String NAMESPACE_URI =
            "http://www.rsasecurity.com/rsalabs/otps/schemas/2005/12/ct-kip#";

    /**
     * Identifier for the CT-KIP PRF algorithm
     */
    public static String PRF_ALGORITHM_URI =
            NAMESPACE_URI + "ct-kip-prf-aes";

    /**
     * Protocol version.
     */
    public static String VERSION = "1.0";

    /**
     * CT-KIP Element Names
     */
    public static String CT_KIP_TRIGGER = "CT-KIPTrigger";
    /**
     * Each of these is a local element name; the namespace above is paired with them. The fields
     * are not final, so the values read are whatever was last assigned.
     */
    public static String INITIALIZATION_TRIGGER = "InitializationTrigger";
    public static String TOKEN_PLATFORM_INFO = "TokenPlatformInfo";
    public static String SERVER_CONTEXT_INFO = "ServerContextInfo";
    public static String CLIENT_CONTEXT_INFO = "ClientContextInfo";
}
