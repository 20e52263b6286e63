/*
 * Gson envelope whose formulario key holds the result returned by getResult().
 */
package com.norlevik.pecaja.model;

public class CincoCamposContainer {
	private CincoCamposResultModel formulario;
	
	public CincoCamposResultModel getResult(){
		return formulario;
	}
}
