/*
 * Filter option lists read from JSON under the capitalized keys ListaCategoria, ListaRenda and
 * ListaBandeira, which the @SerializedName annotations supply.
 */
package com.norlevik.pecaja.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PecaJaFiltros implements Serializable{
	private static final long serialVersionUID = 1L;

	@SerializedName("ListaCategoria")
	private List<PecaJaListaCategoria> listaCategoria;

	@SerializedName("ListaRenda")
	private List<PecaJaValorRenda> listaRenda;

	/**
	 * Entries are parsed as PecaJaValorRenda, so only their valor_renda and descricao keys are
	 * captured.
	 */
	@SerializedName("ListaBandeira")
	private List<PecaJaValorRenda> listaBandeira;

	public List<PecaJaListaCategoria> getListaCategoria() {
		return listaCategoria;
	}
	public List<PecaJaValorRenda> getListaRenda() {
		return listaRenda;
	}
	public List<PecaJaValorRenda> getListaBandeira() {
		return listaBandeira;
	}
	
	/**
	 * Each element's text comes from its own toString. PecaJaValorRenda overrides toString, while
	 * PecaJaListaCategoria does not.
	 */
	@Override
	public String toString() {
		return "PecaJaFiltros [listaCategoria=" + listaCategoria
				+ ", listaRenda=" + listaRenda + ", listaBandeira="
				+ listaBandeira + "]";
	}
	
}
