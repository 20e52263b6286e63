/*
 * Profession entry with a code and a description; unlike OcupacaoModel it has no SerializedName
 * annotations, so field names must match JSON keys exactly.
 */
package com.norlevik.aquisicao.model.ocupacao;

import java.io.Serializable;

public class ProfissaoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo_profissao;
	
	private String descricao_profissao;

	/**
	 * @return the codigo_profissao
	 */
	public String getCodigo_profissao() {
		return codigo_profissao;
	}

	/**
	 * @return the descricao_profissao
	 */
	public String getDescricao_profissao() {
		return descricao_profissao;
	}
	
}
