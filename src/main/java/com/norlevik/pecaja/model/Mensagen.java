/*
 * Plain holder for an api name, a response code and a response body. With no annotations, a Gson
 * mapping would use the camelCase field names as keys.
 */
package com.norlevik.pecaja.model;

public class Mensagen {
	
	private String api;
	private Integer codigoResposta;
	private String corpoResposta;
	
	public String getApi() {
		return api;
	}
	public void setApi(String api) {
		this.api = api;
	}
	public Integer getCodigoResposta() {
		return codigoResposta;
	}
	public void setCodigoResposta(Integer codigoResposta) {
		this.codigoResposta = codigoResposta;
	}
	public String getCorpoResposta() {
		return corpoResposta;
	}
	public void setCorpoResposta(String corpoResposta) {
		this.corpoResposta = corpoResposta;
	}
	
	
}
