package com.norlevik.aquisicao.model.proposta;

import java.io.Serializable;

/**
 * Response fragment with no setters. Every field binds to a JSON key spelled like the field, so
 * renaming one silently leaves it null. The fixed serialVersionUID does not track field changes.
 */
public class CartaoProtegido implements Serializable {

	
	/** Serial versionUID Utilizado na classe CartaoProtegido */
	private static final long serialVersionUID = 1L;

	/** Variavel valor. */
	private String valor;

	/** Variavel mensagem_protecao. */
	private String mensagem_protecao;

	/** Variavel disclaimerInvalido. */
	private String disclaimerInvalido;

	/** Variavel disclaimerNao. */
	private String disclaimerNao;

	/**
	 * Metodo utilizado para obter o Valor.
	 * 
	 * @return valor
	 */
	public String getValor() {
		return valor;
	}

	/**
	 * Metodo utilziado para obter a Mensagem de Protecao.
	 * 
	 * @return mensagem_protecao
	 */
	public String getMensagem_protecao() {
		return mensagem_protecao;
	}

	/**
	 * Metodo utilizado para obter a DisclaimerInvalido.
	 * 
	 * @return disclaimerInvalido
	 */
	public String getDisclaimerInvalido() {
		return disclaimerInvalido;
	}

	/**
	 * Metodo utilziado para obter o DisclaimerNao.
	 * 
	 * @return disclaimerNao
	 */
	public String getDisclaimerNao() {
		return disclaimerNao;
	}

	
	
}
