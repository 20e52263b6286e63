/*
 * Carries a card id, a security code and a password as strings, next to the inherited JsonDefault
 * fields.
 */
package com.norlevik.utils.sync.model;

public class DesbloqueioDeCartaoJsonEntity extends  JsonDefault {

	/**
	 * Because these fields start as "", a missing key reads back as "" instead of null.
	 */
	private String id_cartao="", codigo_seguranca="", senha="";

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getId_cartao() {
		return id_cartao;
	}

	public void setId_cartao(String id_cartao) {
		this.id_cartao = id_cartao;
	}

	public String getCodigo_seguranca() {
		return codigo_seguranca;
	}

	public void setCodigo_seguranca(String codigo_seguranca) {
		this.codigo_seguranca = codigo_seguranca;
	}

}
