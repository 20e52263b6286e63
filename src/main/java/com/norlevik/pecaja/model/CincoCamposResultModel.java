/*
 * Holds the id_aquisicao value, which is read from the JSON by its field name.
 */
package com.norlevik.pecaja.model;

public class CincoCamposResultModel {
	private String id_aquisicao;
	
	
	public String getIdAquisicao(){
		return id_aquisicao;
	}
}
