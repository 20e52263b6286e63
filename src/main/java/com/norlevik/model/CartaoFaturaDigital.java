package com.norlevik.model;

import java.io.Serializable;

/**
 * Cartão listado na fatura digital (ListaCartoesFaturaDigital). Travels in Bundles with
 * putSerializable, and is also the key of its own DadosCartao in
 * DadosCartao.getPropriedadesAdicionais(), so it keeps identity equality.
 */
public class CartaoFaturaDigital implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imagem;
	private String nome;
	private String numeroFinalCartao;

	public CartaoFaturaDigital(String imagem, String nome, String numeroFinalCartao) {
		this.imagem = imagem;
		this.nome = nome;
		this.numeroFinalCartao = numeroFinalCartao;
	}

	public String getImagem() {
		return imagem;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNumeroFinalCartao() {
		return numeroFinalCartao;
	}

	public void setNumeroFinalCartao(String numeroFinalCartao) {
		this.numeroFinalCartao = numeroFinalCartao;
	}
}
