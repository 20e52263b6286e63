/*
 * Product list entry whose snake_case fields match JSON keys and have only getters. A check flag
 * and a position are the only fields with setters. toString shows only id_produto.
 */
package com.norlevik.pecaja.model;

import java.io.Serializable;

public class Produto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id_produto;
	private String url_imagem_menor;
	private String url_imagem_maior;
	private String descricao;
	private String renda_minima;
	private String primeira_anuidade;
	private String demais_anuidades;
	private String pontuacao;
	/**
	 * These default to false and 0 until their setters are called, and they are written with the
	 * rest of the entry when it is serialized.
	 */
	private boolean isCheck;
	private int position;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isCheck() {
		return isCheck;
	}
	
	

	public String getId_produto() {
		return id_produto;
	}
	
	public String getUrl_imagem_menor() {
		return url_imagem_menor;
	}
	
	public String getUrl_imagem_maior() {
		return url_imagem_maior;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public String getRenda_minima() {
		return renda_minima;
	}
	
	public String getPrimeira_anuidade() {
		return primeira_anuidade;
	}
	
	public String getDemais_anuidades() {
		return demais_anuidades;
	}
	
	public String getPontuacao() {
		return pontuacao;
	}

	@Override
	public String toString() {
		return "Produto [id_produto=" + id_produto + "]";
	}
}
