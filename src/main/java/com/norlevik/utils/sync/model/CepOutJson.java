package com.norlevik.utils.sync.model;

/**
 * Request of ConsultarCep: the inherited JsonDefault fields plus "cep".
 */
public class CepOutJson extends JsonDefault {

	private String cep;

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}
}
