/*
 * Carries four string values in a Gson payload next to the inherited JsonDefault fields. Every
 * field starts as an empty string instead of null.
 */
package com.norlevik.utils.sync.model;

public class ComunicacaoDigitalJsonEntity extends  JsonDefault {

	/**
	 * Gson uses the default constructor, so these initializers run and absent keys stay "". On
	 * output, empty strings are written as "" rather than omitted like nulls.
	 */
	private String cliente_correntista="", body="", numero_cartao="", senha="";

	public String getCliente_correntista() {
		return cliente_correntista;
	}
	public void setCliente_correntista(String cliente_correntista) {
		this.cliente_correntista = cliente_correntista;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getNumero_cartao() {
		return numero_cartao;
	}
	public void setNumero_cartao(String numero_cartao) {
		this.numero_cartao = numero_cartao;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}

}
