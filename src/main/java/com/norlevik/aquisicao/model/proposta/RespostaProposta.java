/*
 * Carries the confirmation message that Gson reads from RetornoOperacao's RespostaProposta key.
 */
package com.norlevik.aquisicao.model.proposta;

public class RespostaProposta {

	private String mensagem_confirmacao;

	/**
	 * @return the mensagem_confirmacao
	 */
	public String getMensagem_confirmacao() {
		return mensagem_confirmacao;
	}
	
	
}
