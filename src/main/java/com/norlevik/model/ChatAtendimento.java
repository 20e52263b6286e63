/*
 * Serializable holder for a support chat request: customer name, reason, subject, selected card
 * and its index, country, and the user's message. It has plain getters and setters and no checks.
 */
package com.norlevik.model;

import java.io.Serializable;

public class ChatAtendimento implements Serializable{

	private static final long serialVersionUID = 1L;
	private String nomeCliente;
	private String motivo;
	private String assunto;
	private String cartaoSelecionado;
	/**
	 * Pais and IndiceCartao are capitalized field names. Java serialization records field names,
	 * so renaming them breaks reading objects already serialized under serialVersionUID 1.
	 */
	private String Pais;
	private int IndiceCartao;
	private String mensagemUsuario;

	public String getNomeCliente() {
		return nomeCliente;
	}
	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}
	public String getMotivo() {
		return motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	public String getAssunto() {
		return assunto;
	}
	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}
	public String getCartaoSelecionado() {
		return cartaoSelecionado;
	}
	public void setCartaoSelecionado(String cartaoSelecionado) {
		this.cartaoSelecionado = cartaoSelecionado;
	}
	public String getPais() {
		return Pais;
	}
	public void setPais(String pais) {
		Pais = pais;
	}
	public int getIndiceCartao() {
		return IndiceCartao;
	}
	public void setIndiceCartao(int indiceCartao) {
		IndiceCartao = indiceCartao;
	}
	public String getMensagemUsuario() {
		return mensagemUsuario;
	}
	public void setMensagemUsuario(String mensagemUsuario) {
		this.mensagemUsuario = mensagemUsuario;
	}

}
