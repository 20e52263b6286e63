/*
 * Simple holder for one alert: a description given at construction and an identifier that is
 * filled only through its setter.
 */
package com.norlevik.aquisicao.model;

public class AlertasModel {

	private String id_alertas;
	private String descricao_alerta;

	
	
	/**
	 * id_alertas is not set here and stays null until setId_alertas is called.
	 */
	public AlertasModel(String descricao_alerta) {
		this.descricao_alerta = descricao_alerta;
	}

	public String getDescricao_alerta() {
		return descricao_alerta;
	}

	public void setDescricao_alerta(String descricao_alerta) {
		this.descricao_alerta = descricao_alerta;
	}

	public String getId_alertas() {
		return id_alertas;
	}

	public void setId_alertas(String id_alertas) {
		this.id_alertas = id_alertas;
	}

	@Override
	public String toString() {
		return "ClassPojo [descricao_alerta = " + descricao_alerta
				+ ", id_alertas = " + id_alertas + "]";
	}

	
}
