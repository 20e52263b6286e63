/*
 * Serializable data for one card: identifiers, product code, holder name, alert indicator and fee,
 * card number, a URL and the annual fee. Every field is a String except the annual fee, and all
 * are plain get/set pairs with no checks.
 */
package com.norlevik.aquisicao.model;

import java.io.Serializable;

public class CardModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id_cartao;
	private String nome_cartao;
	private String codigo_produto;
	private String nome_cliente;
	/**
	 * The indicator and fee are kept as text exactly as given, with no parsing or validation.
	 */
	private String indicador_alertas;
	private String tarifa_alerta;
	private String numero_cartao;
	private String url;
	/**
	 * A double defaulting to 0.0, so an annual fee that was never set reads the same as a zero
	 * fee.
	 */
	private double valor_anuidade;
	

    public String getNumero_cartao() {
		return numero_cartao;
	}

	public void setNumero_cartao(String numero_cartao) {
		this.numero_cartao = numero_cartao;
	}

	public String getNome_cartao() {
		return nome_cartao;
	}

	public void setNome_cartao(String nome_cartao) {
		this.nome_cartao = nome_cartao;
	}

	public String getId_cartao() {
		return id_cartao;
	}

	public void setId_cartao(String id_cartao) {
		this.id_cartao = id_cartao;
	}

	public String getCodigo_produto() {
		return codigo_produto;
	}

	public void setCodigo_produto(String codigo_produto) {
		this.codigo_produto = codigo_produto;
	}

	public String getNome_cliente() {
		return nome_cliente;
	}

	public void setNome_cliente(String nome_cliente) {
		this.nome_cliente = nome_cliente;
	}

	public String getIndicador_alertas() {
		return indicador_alertas;
	}

	public void setIndicador_alertas(String indicador_alertas) {
		this.indicador_alertas = indicador_alertas;
	}

	public String getTarifa_alerta() {
		return tarifa_alerta;
	}

	public void setTarifa_alerta(String tarifa_alerta) {
		this.tarifa_alerta = tarifa_alerta;
	}

	public double getValor_anuidade() {
		return valor_anuidade;
	}

	public void setValor_anuidade(double valor_anuidade) {
		this.valor_anuidade = valor_anuidade;
	}

	public void setUrl(String url) {
		this.url = url;
	}
    
    public String getUrl() {
		return url;
	}
}
