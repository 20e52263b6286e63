/*
 * Entry with a descricao and an imagem, both filled by field name.
 */
package com.norlevik.pecaja.model;

public class PecaJaBandeira {
	private String descricao;
	private String imagem;

	public String getDescricao() {
		return descricao;
	}
	public String getImagem() {
		return imagem;
	}
}
