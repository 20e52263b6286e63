/*
 * Holds one string, read from and written to JSON under the key DESCRICAOTOTALIZACAO, with a plain
 * getter and setter.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DescricaoAdicionalModel {
	@Expose
	@SerializedName("DESCRICAOTOTALIZACAO")
	private String descricaoTotalizacao;

	public String getDescricaoTotalizacao() {
		return descricaoTotalizacao;
	}

	public void setDescricaoTotalizacao(String descricaoTotalizacao) {
		this.descricaoTotalizacao = descricaoTotalizacao;
	}

}
