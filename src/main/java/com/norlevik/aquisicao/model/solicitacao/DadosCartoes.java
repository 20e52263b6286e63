/*
 * Card product nested in SolicitacaoModel under dados_cartao: code, name, minimum income, first
 * and later annual fees, and two image URLs, all as strings. Gson fills the snake_case fields
 * directly, and there are no setters.
 */
package com.norlevik.aquisicao.model.solicitacao;

import java.io.Serializable;

public class DadosCartoes implements Serializable {

	private static final long serialVersionUID = 1L;
	private String codigo_cartao;
	private String nome_cartao;
	/**
	 * Amounts are raw strings, so any numeric comparison or formatting falls to the caller.
	 */
	private String renda_minima_cartao;
	private String primeira_anuidade;
	private String demais_anuidades;
	private String url_plastico;
	private String url_pequena_cartao;

	/**
	 * @return the url_plastico
	 */
	public String getUrl_plastico() {
		return url_plastico;
	}

	/**
	 * @return the url_pequena_cartao
	 */
	public String getUrl_pequena_cartao() {
		return url_pequena_cartao;
	}

	/**
	 * @return the codigo_cartao
	 */
	public String getCodigo_cartao() {
		return codigo_cartao;
	}

	/**
	 * @return the nome_cartao
	 */
	public String getNome_cartao() {
		return nome_cartao;
	}

	/**
	 * @return the renda_minima_cartao
	 */
	public String getRenda_minima_cartao() {
		return renda_minima_cartao;
	}

	/**
	 * @return the primeira_anuidade
	 */
	public String getPrimeira_anuidade() {
		return primeira_anuidade;
	}

	/**
	 * @return the demais_anuidades
	 */
	public String getDemais_anuidades() {
		return demais_anuidades;
	}

	@Override
	public String toString() {
		// Prints only the code and name, so fees and URLs stay out of logs.
		return "DadosCartoes [codigo_cartao=" + codigo_cartao + ", nome_cartao=" + nome_cartao + "]";
	}

}
