package com.norlevik.aquisicao.model.proposta;

import java.io.Serializable;

/**
 * 
 * Classe utilizada para receber as informações (OverLimit)
 *
 */
public class OverLimit implements Serializable {

	
	/** variavel SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Variavel valor. */
	private String valor;

	/** Variavel mensagem_overlimit. */
	private String mensagem_overlimit;

	/** Variavel disclaimer. */
	private String disclaimer;

	/**
	 * Metodo utilizado para obter o valor.
	 * 
	 * @return valor.
	 */
	public String getValor() {
		// valor is a String as received; any numeric use needs parsing by the caller.
		return valor;
	}

	/**
	 * Metodo utilizado para obter a mensagem.
	 * 
	 * @return mensagem_overlimit.
	 */
	public String getMensagem_overlimit() {
		// Read from the JSON key "mensagem_overlimit", so the field name cannot change without
		// breaking the mapping.
		return mensagem_overlimit;
	}

	/**
	 * Metodo utilizado para obter o Disclaimer.
	 * 
	 * @return disclaimer.
	 */
	public String getDisclaimer() {
		return disclaimer;
	}

}
