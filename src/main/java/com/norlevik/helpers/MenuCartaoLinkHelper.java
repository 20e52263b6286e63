/*
 * Gson holder for a card menu response: two DadosCartaoHelper blocks read from the cartoes and
 * dadosCartao keys, plus a list of menu entries. CPF, BANDEIRA and the card name are set through
 * plain setters.
 */
package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuCartaoLinkHelper {
	
	@SerializedName(value = "cartoes")
	public DadosCartaoHelper dadosCartaoCodPagamento;
	
	@SerializedName(value = "dadosCartao")
	public DadosCartaoHelper dadosCartao;
	
	@SerializedName(value = "Menus")
	public List<ItemMeuCartaoLinkHelper> Menus;
	
	private String CPF;
	
	/** Bandeira do cartao.*/
	private String BANDEIRA;
	/** Nome do cartao.*/
	private String NOME_CARTAO_CREDITO;
	
	
	public String getCPF() {
		return CPF;
	}

	public void setCPF(String cPF) {
		CPF = cPF;
	}

	public String getBANDEIRA() {
		return BANDEIRA;
	}

	public String getNOME_CARTAO_CREDITO() {
		return NOME_CARTAO_CREDITO;
	}	
	
	public void setNomeCartao(String nomeCartao){
		NOME_CARTAO_CREDITO = nomeCartao;
	}
	
	public void setBandeira(String bandeiraCartao){
		BANDEIRA = bandeiraCartao;
	}
	
	/**
	 * Replaces the block read from the cartoes key, not dadosCartao.
	 */
	public void setDadosCartaoPagamento(DadosCartaoHelper dadosCartao){
		this.dadosCartaoCodPagamento = dadosCartao;
	}
	
}
