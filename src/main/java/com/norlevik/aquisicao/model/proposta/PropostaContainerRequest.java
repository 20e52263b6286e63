/*
 * Request body for a proposal: four lists, holding additional data, proposers, documents and
 * residential data, each written by Gson under its capitalized JSON key. It is built only through
 * setters and has no getters. Callers must set each list they want sent; an unset list stays null,
 * and Gson's default settings leave it out of the output.
 */
package com.norlevik.aquisicao.model.proposta;

import com.google.gson.annotations.SerializedName;
import com.norlevik.aquisicao.model.DadosAdicionaisModel;

import java.util.List;

public class PropostaContainerRequest {

	/**
	 * The key differs from the field name, so the JSON carries DadosAdicionais rather than
	 * dadosAdicionais.
	 */
	@SerializedName(value = "DadosAdicionais")
	private List<DadosAdicionaisModel> dadosAdicionais;

	@SerializedName(value = "DadosProponentes")
	private List<DadosProponentes> dadosProponentes;

	@SerializedName(value = "DadosDocumento")
	private List<DadosDocumento> dadosDocumento;

	@SerializedName(value = "DadosResidenciais")
	private List<DadosResidenciais> dadosResidenciais;

	/**
	 * @param dadosAdicionais
	 *            the dadosAdicionais to set
	 */
	public void setDadosAdicionais(List<DadosAdicionaisModel> dadosAdicionais) {
		this.dadosAdicionais = dadosAdicionais;
	}

	/**
	 * @param dadosProponentes
	 *            the dadosProponentes to set
	 */
	public void setDadosProponentes(List<DadosProponentes> dadosProponentes) {
		this.dadosProponentes = dadosProponentes;
	}

	/**
	 * @param dadosDocumento
	 *            the dadosDocumento to set
	 */
	public void setDadosDocumento(List<DadosDocumento> dadosDocumento) {
		this.dadosDocumento = dadosDocumento;
	}

	/**
	 * @param dadosResidenciais
	 *            the dadosResidenciais to set
	 */
	public void setDadosResidenciais(List<DadosResidenciais> dadosResidenciais) {
		this.dadosResidenciais = dadosResidenciais;
	}

}
