/*
 * Category option with descricao, imagem and an id read from the id_categoria key. The annotation
 * is needed because the field name is camelCase.
 */
package com.norlevik.pecaja.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PecaJaListaCategoria implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String descricao;

	@SerializedName("id_categoria")
	private String idCategoria;

	private String imagem;

	public String getDescricao() {
		return descricao;
	}

	public String getIdCategoria() {
		return idCategoria;
	}

	public String getImagem() {
		return imagem;
	}
}
