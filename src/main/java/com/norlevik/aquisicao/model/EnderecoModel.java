package com.norlevik.aquisicao.model;

import com.norlevik.model.Endereco;

/**
 * Residential address of a card proposal (AquisicaoSessaoModel). It is the same address as the
 * Fatura Digital's Endereco; the acquisition screens only name the state "uf".
 */
public class EnderecoModel extends Endereco {

	private static final long serialVersionUID = 1L;

	public String getUf() {
		return getEstado();
	}

	public void setUf(String uf) {
		setEstado(uf);
	}
}
