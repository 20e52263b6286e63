/*
 * Holds the beneficiary part of a boleto as plain strings, with getters only. Values arrive only
 * through Gson when FaturaPDFModel.fromGson parses the JSON, so the snake_case field names must
 * match the incoming keys.
 */
package com.norlevik.faturapdf.model;

import java.io.Serializable;

/**
 * Serializable so a parsed boleto, nested inside FaturaPDFModel, can be put into a Bundle or
 * Intent.
 */
public class BeneficiarioBoletoModel implements Serializable {

	private String nome_beneficiario;
	private String cnpj_beneficiario;
	private String agencia_beneficiario;
	private String conta_beneficiario;
	private String codigo_banco_beneficiario;
	private String endereco_beneficiario;
	private String cidade_beneficiario;
	private String uf_beneficiario;

	public String getNome_beneficiario() {
		return nome_beneficiario;
	}

	public String getCnpj_beneficiario() {
		return cnpj_beneficiario;
	}

	public String getAgencia_beneficiario() {
		return agencia_beneficiario;
	}

	public String getConta_beneficiario() {
		return conta_beneficiario;
	}

	public String getCodigo_banco_beneficiario() {
		return codigo_banco_beneficiario;
	}

	public String getEndereco_beneficiario() {
		return endereco_beneficiario;
	}

	public String getCidade_beneficiario() {
		return cidade_beneficiario;
	}

	public String getUf_beneficiario() {
		return uf_beneficiario;
	}

}
