/*
 * Envelope for a comparison response: produtos_comparados fills a ProdutosComparados object, and
 * status_servico fills a status object.
 */
package com.norlevik.pecaja.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PecajaProdutosComparadosContainer {

	@Expose
	@SerializedName("produtos_comparados")
	private ProdutosComparados produtosComparados;
	/**
	 * There is no import or nested declaration here, so StatusServico resolves to a top-level type
	 * in this package, not the DetalheProduto.StatusServico used by the details container.
	 */
	@Expose
	@SerializedName("status_servico")
	private StatusServico statusServico;

	/**
	*
	* @return
	* The statusServico
	*/
	public StatusServico getStatusServico() {
	return statusServico;
	}

	/**
	*
	* @param statusServico
	* The status_servico
	*/
	public void setStatusServico(StatusServico statusServico) {
	this.statusServico = statusServico;
	}

	/**
	*
	* @return
	* The produtosComparados
	*/
	public ProdutosComparados getProdutosComparados() {
	return produtosComparados;
	}

	/**
	*
	* @param produtosComparados
	* The produtos_comparados
	*/
	public void setProdutosComparados(ProdutosComparados produtosComparados) {
	this.produtosComparados = produtosComparados;
	}
}
