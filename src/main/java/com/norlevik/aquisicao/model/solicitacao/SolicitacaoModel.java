/*
 * A single acquisition request as Gson reads it: id, name, cpf, birth date, phone and email as
 * strings, plus the chosen card under dados_cartao. It has getters only.
 */
package com.norlevik.aquisicao.model.solicitacao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SolicitacaoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Field names are the JSON keys themselves; renaming one leaves it null after deserialization,
	 * with no error.
	 */
	private String id_aquisicao;
	private String nome_completo;
	private String cpf;
	private String data_nascimento;
	private String telefone_celular;
	private String email;
	
	@SerializedName("dados_cartao")
	private DadosCartoes dadosCartoes;
	
	/**
	 * @return the id_aquisicao
	 */
	public String getId_aquisicao() {
		return id_aquisicao;
	}
	/**
	 * @return the nome_completo
	 */
	public String getNome_completo() {
		return nome_completo;
	}

	/**
	 * @return the cpf
	 */
	public String getCpf() {
		return cpf;
	}
	
	
	public String getData_nascimento() {
		return data_nascimento;
	}
	/**
	 * @return the telefone_celular
	 */
	public String getTelefone_celular() {
		return telefone_celular;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * @return the dadosCartoes
	 */
	public DadosCartoes getDadosCartoes() {
		return dadosCartoes;
	}
	
	@Override
	public String toString() {
		// Logs only the id, cpf and card, leaving out name, birth date, phone and email; the card
		// prints through DadosCartoes.toString.
		return "SolicitacaoModel [id_aquisicao=" + id_aquisicao + ", cpf=" + cpf + ", dadosCartoes=" + dadosCartoes
				+ "]";
	}
	

}
