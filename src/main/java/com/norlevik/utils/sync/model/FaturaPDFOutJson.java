/*
 * Carries a closed-invoice date, a card number and a card id as strings, next to the inherited
 * JsonDefault fields.
 */
package com.norlevik.utils.sync.model;

public class FaturaPDFOutJson extends JsonDefault{

	/**
	 * None of these fields has an annotation or initializer, so the JSON keys are the field names
	 * and unset values are null.
	 */
	private String data_fatura_fechada;
	private String numero_cartao;
	private String id_cartao;

	public String getId_cartao(){
		return id_cartao;
	}

	public void setId_cartao(String id_cartao){
		this.id_cartao = id_cartao;
	}

	public String getData_fatura_fechada() {
		return data_fatura_fechada;
	}
	public void setData_fatura_fechada(String data_fatura_fechada) {
		this.data_fatura_fechada = data_fatura_fechada;
	}
	public String getNumero_cartao() {
		return numero_cartao;
	}
	public void setNumero_cartao(String numero_cartao) {
		this.numero_cartao = numero_cartao;
	}
}
