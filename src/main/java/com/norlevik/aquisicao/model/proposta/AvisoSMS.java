package com.norlevik.aquisicao.model.proposta;

import java.io.Serializable;

/**
 * 
 * Classe utilizada para toda mensagem referente ao (AvisoSMs)
 * 
 */
public class AvisoSMS implements Serializable {

	/** Variavel SerialVersion */
	private static final long serialVersionUID = 1L;

	/** Variavel valor */
	private String valor;

	/** Variavel mensagem */
	private String mensagem_sms;

	/**
	 * There is no setter, so this field, like the others, is set only by deserialization and stays
	 * null when its JSON key is missing.
	 */
	private String disclaimer;

	/**
	 * Metodo utilizado para obter o valor.
	 * 
	 * @return valor.
	 */
	public String getValor() {
		return valor;
	}

	/**
	 * Metodo utilizado para obter a messagem.
	 * 
	 * @return mensagem.
	 */
	public String getMensagem_sms() {
		return mensagem_sms;
	}

	/**
	 * Metodo utilizado para obter o Disclaimer.
	 * 
	 * @return Disclaimer.
	 */
	public String getDisclaimer() {
		return disclaimer;
	}

}
