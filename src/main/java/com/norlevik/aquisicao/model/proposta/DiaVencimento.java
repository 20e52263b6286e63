/*
 * One due-day option from ListaDiasVencimento, kept as a string.
 */
package com.norlevik.aquisicao.model.proposta;

public class DiaVencimento {

	private String data;

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	
}
