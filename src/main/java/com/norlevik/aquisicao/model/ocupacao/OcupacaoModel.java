/*
 * Occupation entry with a code and a description; Gson maps snake_case JSON keys onto camelCase
 * fields, and there are no setters.
 */
package com.norlevik.aquisicao.model.ocupacao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OcupacaoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The annotation links the JSON key to this differently named field; without it the field
	 * would stay null.
	 */
	@SerializedName("codigo_ocupacao")
	private String codigoOcupacao;
	
	@SerializedName("descricao_ocupacao")
	private String descricaoOcupacao;

	/**
	 * @return the codigoOcupacao
	 */
	public String getCodigoOcupacao() {
		return codigoOcupacao;
	}

	/**
	 * @return the descricaoOcupacao
	 */
	public String getDescricaoOcupacao() {
		return descricaoOcupacao;
	}
	
	
	

}
