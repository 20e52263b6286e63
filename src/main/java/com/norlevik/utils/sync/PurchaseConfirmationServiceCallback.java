/*
 * Receives the purchase-confirmation count, or -1 when none was read.
 */
package com.norlevik.utils.sync;

public interface PurchaseConfirmationServiceCallback {
	void purchaseConfirmationResult(int qtd, boolean temOcorrencia);
}
