package com.norlevik.pecaja.model;

import com.google.gson.annotations.SerializedName;

/**
 * The five-field lead form ("cinco campos") of Peça Já, sent as the JSON body of
 * FormularioPecaJaNorlevik by PecaJaSyncManager.enviarCincoCampos. Keys are snake_case like the
 * DadosComplementaresResultModel it is filled from.
 */
public class CincoCamposModel {

	@SerializedName("nome")
	private String nome;
	@SerializedName("cpf")
	private String cpf;
	@SerializedName("ddd_celular")
	private String dddCelular;
	@SerializedName("celular")
	private String celular;
	@SerializedName("email")
	private String email;
	@SerializedName("data_nascimento")
	private String dataNascimento;
	@SerializedName("id_produto")
	private String idProduto;

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public void setDddCelular(String dddCelular) {
		this.dddCelular = dddCelular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDataNascimento(String dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}
}
