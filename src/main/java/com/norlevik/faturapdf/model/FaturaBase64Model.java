/*
 * Wraps one field, fatura_extrato, which HistoricoFModel nests under historico.
 */
package com.norlevik.faturapdf.model;

public class FaturaBase64Model {
	
	private String fatura_extrato;

	public String getFatura_extrato() {
		return fatura_extrato;
	}
}
