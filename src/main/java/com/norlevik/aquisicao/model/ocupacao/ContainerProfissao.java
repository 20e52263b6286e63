/*
 * Holds a profession list and an occupation list, which Gson fills from the JSON keys
 * ListaProfissao and ListaOcupacao.
 */
package com.norlevik.aquisicao.model.ocupacao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContainerProfissao {

	@SerializedName("ListaProfissao")
	private List<ProfissaoModel> listaProfissao;

	@SerializedName("ListaOcupacao")
	private List<OcupacaoModel> listaOcupacao;

	/**
	 * @return the listaProfissao
	 */
	public List<ProfissaoModel> getListaProfissao() {
		// This is null when the key was absent; SolicitacaoContainer turns that into an empty
		// list.
		return listaProfissao;
	}

	/**
	 * @return the listaOcupacao
	 */
	public List<OcupacaoModel> getListaOcupacao() {
		return listaOcupacao;
	}
	
	
	
	
}
