/*
 * Envelope whose filtros key holds the PecaJaFiltros option lists.
 */
package com.norlevik.pecaja.model;

public class PecaJaFiltrosContainer {
	private PecaJaFiltros filtros;

	public PecaJaFiltros getFiltros() {
		return filtros;
	}
}
