package com.daldadex.securityi;

import java.util.EventListener;

/**
 * Recebe o resultado de um CryptoHandler executado em sua própria thread.
 */
public interface CryptoHandlerListener extends EventListener {

	void decryptionDidFinish(CryptoHandlerEvent event);

	void decryptionDidFailWithException(CryptoHandlerEvent event);
}
