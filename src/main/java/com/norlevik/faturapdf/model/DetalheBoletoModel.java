/*
 * Holds the boleto's detail fields as raw strings: digitable line, barcode, message, amounts,
 * dates and document data. Gson fills them through BoletoModel, and there are no setters. Nothing
 * here parses or validates, so the formats are whatever the service sent.
 */
package com.norlevik.faturapdf.model;

import java.io.Serializable;

public class DetalheBoletoModel implements Serializable{

	private String linha_digitavel;
	private String codigo_barra;
	private String mensagem;
	private String pagamento_minimo;
	/**
	 * Amounts stay strings, so no rounding or locale conversion happens here, and any arithmetic
	 * must parse them first.
	 */
	private String total_boleto;
	private String nosso_numero;
	private String local_pagamento;
	/**
	 * Dates are kept unparsed as well, so comparing them as strings only gives the right order if
	 * the service's format sorts that way.
	 */
	private String data_documento;
	private String numero_documento;
	private String especie_documento;
	private String aceite_documento;
	private String data_processamento;
	private String codigo_carteira;
	private String especie_moeda;
	private String data_maxima_vencimento;

	public String getNosso_numero() {
		return nosso_numero;
	}

	public String getLocal_pagamento() {
		return local_pagamento;
	}

	public String getData_documento() {
		return data_documento;
	}

	public String getNumero_documento() {
		return numero_documento;
	}

	public String getEspecie_documento() {
		return especie_documento;
	}

	public String getAceite_documento() {
		return aceite_documento;
	}

	public String getCodigo_carteira() {
		return codigo_carteira;
	}

	public String getLinha_digitavel() {
		return linha_digitavel;
	}

	public String getEspecie_moeda() {
		return especie_moeda;
	}

	public String getMensagem() {
		return mensagem;
	}

	public String getCodigo_barra() {
		return codigo_barra;
	}

	public String getData_processamento() {
		return data_processamento;
	}

	public String getData_maxima_vencimento() {
		return data_maxima_vencimento;
	}

	public String getTotal_boleto() {
		return total_boleto;
	}

	public String getPagamento_minimo() {
		return pagamento_minimo;
	}

}
