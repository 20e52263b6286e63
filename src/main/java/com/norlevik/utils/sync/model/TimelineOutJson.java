/*
 * Carries a card id and two invoice-related strings, next to the inherited JsonDefault fields.
 */
package com.norlevik.utils.sync.model;

public class TimelineOutJson extends JsonDefault{

	private String id_cartao;

	/**
	 * These camelCase fields have no annotation, so their JSON keys are "faturaID" and "faturaOP",
	 * while id_cartao stays snake_case.
	 */
	private String faturaID;
	private String faturaOP;

	public String getId_cartao(){
		return id_cartao;
	}
	public void setId_cartao(String id_cartao){
		this.id_cartao = id_cartao;
	}

	public String getFaturaID(){
		return faturaID;
	}

	public void setFaturaID(String faturaID){
		this.faturaID = faturaID;
	}

	public String getFaturaOP(){
		return faturaOP;
	}

	public void setFaturaOP(String faturaOP){
		this.faturaOP = faturaOP;
	}

}
