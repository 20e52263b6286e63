/*
 * Envelope whose produtos key holds the list of Produto entries.
 */
package com.norlevik.pecaja.model;

import java.util.List;

public class PecaJaProdutosContainer {
	private List<Produto> produtos;

	public List<Produto> getProdutos() {
		return produtos;
	}
}
