/*
 * Serializable holder for a card list, a list of links and a map of extra properties, each created
 * empty.
 */
package com.norlevik.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DadosCartao implements Serializable {
	private static final long serialVersionUID = 784203298483409706L;

	/**
	 * transient keeps cartoes out of Java serialization. The initializer does not run on
	 * deserialization, so afterwards getCartoes returns null rather than an empty list.
	 */
	private transient List<CartaoFaturaDigital> cartoes = new ArrayList<CartaoFaturaDigital>();
	private List<Link> links = new ArrayList<Link>();
	private Map<Object, Object> addicionalPropriedades = new HashMap<Object, Object>();
	
	public Map<Object, Object> getPropriedadesAdicionais() {
		return addicionalPropriedades;
	}

	public void setPropriedadesAddicionais(
			Map<Object, Object> addicionalPropriedades) {
		this.addicionalPropriedades = addicionalPropriedades;
	}

	public List<CartaoFaturaDigital> getCartoes() {
		return cartoes;
	}
	public void setCartoes(List<CartaoFaturaDigital> cartoes) {
		this.cartoes = cartoes;
	}
	public List<Link> getLinks() {
		return links;
	}
	public void setLinks(List<Link> links) {
		this.links = links;
	}



}
