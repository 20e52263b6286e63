/*
 * Top-level response wrapper; Gson maps the retorno_operacao key into a RetornoOperacao, which
 * carries the proposal results.
 */
package com.norlevik.aquisicao.model.proposta;

import com.google.gson.annotations.SerializedName;

public class DadosPropostaContaineResponse {

	/** retornoOperacao field **/
	@SerializedName("retorno_operacao")
	private RetornoOperacao retornoOperacao;

	/**
	 * @return the retornoOperacao
	 */
	public RetornoOperacao getRetornoOperacao() {
		return retornoOperacao;
	}

	@Override
	public String toString() {
		// It uses the runtime class name, so a subclass prints its own name.
		return getClass().getSimpleName() + " [retornoOperacao=" + retornoOperacao + "]";
	}
	
	

}
