package com.rsa.ctkip.protocol;

import com.rsa.securidlib.xml.TokenSource;

/**
 * Platform callback that receives the provisioning payloads and supplies values such as the
 * token nickname.
 * 
 */
public interface ProvisionCallback extends TokenSource {
}
