/*
 * Top-level envelope of the product-details response. It pairs the detalhe_produto object with a
 * status_servico block typed as the nested DetalheProduto.StatusServico.
 */
package com.norlevik.pecaja.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PecaJaDetalhesProdutosContainer  {


	@Expose
	@SerializedName("detalhe_produto")
	private DetalheProduto detalheProduto;
	/**
	 * This uses DetalheProduto's inner StatusServico, whose getSucesso can return null, not the
	 * null-safe one in DadosComplementaresContainer.
	 */
	@Expose
	@SerializedName("status_servico")
	private DetalheProduto.StatusServico statusServico;

	 /**
	*
	* @return
	* The statusServico
	*/
	public DetalheProduto.StatusServico getStatusServico() {
	return statusServico;
	}

	/**
	*
	* @param statusServico
	* The status_servico
	*/
	public void setStatusServico(DetalheProduto.StatusServico statusServico) {
	this.statusServico = statusServico;
	}

	/**
	*
	* @return
	* The detalheProduto
	*/
	public DetalheProduto getDetalheProduto() {
	return detalheProduto;
	}

	/**
	*
	* @param detalheProduto
	* The detalhe_produto
	*/
	public void setDetalheProduto(DetalheProduto detalheProduto) {
	this.detalheProduto = detalheProduto;
	}
}
