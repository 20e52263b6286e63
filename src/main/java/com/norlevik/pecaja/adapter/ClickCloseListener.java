/*
 * Receives the product id of a tapped card in the comparison strip.
 */
package com.norlevik.pecaja.adapter;

public interface ClickCloseListener {
	public void click(String idProduto);
}
