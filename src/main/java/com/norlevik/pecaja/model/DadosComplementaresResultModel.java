/*
 * Record of personal and contact strings whose snake_case field names double as the JSON keys. It
 * has no setters or constructor, so values only arrive through reflective population such as
 * Gson's, and each field stays null when its key is absent. The getter names keep the fields'
 * underscores.
 */
package com.norlevik.pecaja.model;

public class DadosComplementaresResultModel {
	private String nome;
	private String cpf;
	private String rg;
	private String rg_expedidor;
	private String rg_uf;
	/**
	 * Kept as a raw string; no date parsing happens in this class.
	 */
	private String data_nascimento;
	private String nacionalidade;
	private String naturalidade_uf;
	private String naturalidade_cidade;
	private String nome_pai;
	private String nome_mae;
	private String sexo;
	private String ddd_telefone;
	private String telefone;
	private String email;

	public String getNome() {
		return nome;
	}

	public String getCpf() {
		return cpf;
	}

	public String getRg() {
		return rg;
	}

	public String getRg_expedidor() {
		return rg_expedidor;
	}

	public String getRg_uf() {
		return rg_uf;
	}

	public String getData_nascimento() {
		return data_nascimento;
	}

	public String getNacionalidade() {
		return nacionalidade;
	}

	public String getNaturalidade_uf() {
		return naturalidade_uf;
	}

	public String getNaturalidade_cidade() {
		return naturalidade_cidade;
	}

	public String getNome_pai() {
		return nome_pai;
	}

	public String getNome_mae() {
		return nome_mae;
	}

	public String getSexo() {
		return sexo;
	}

	public String getDdd_telefone() {
		return ddd_telefone;
	}

	public String getTelefone() {
		return telefone;
	}

	public String getEmail() {
		return email;
	}

}
