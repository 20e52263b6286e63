/*
 * Mutable description of one configuration entry: its text, disclaimer, a flag for extra
 * information, integer type, title and icon values, and a checked state. Unlike the session model
 * it is not Serializable.
 */
package com.norlevik.aquisicao.model;

public class ConfiguracaoModel {

	private String descricao_configuracoes;
	private String disclaimer;
	private boolean saibaMais;
	/**
	 * type, titulo and icon are ints whose values are not checked here; any value is accepted.
	 */
	private int type;
	private int icon;
	private int titulo;
	private boolean check;

	/**
	 * icon is not a constructor argument and stays 0, and check starts false, until their setters
	 * are called.
	 */
	public ConfiguracaoModel(String descricao_configuracoes, String disclaimer, boolean saibaMais, int type, int titulo) {
		this.descricao_configuracoes = descricao_configuracoes;
		this.saibaMais = saibaMais;
		this.type = type;
		this.disclaimer = disclaimer;
		this.titulo = titulo;
	}

	public int getType() {
		return type;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescricao_configuracoes() {
		return descricao_configuracoes;
	}

	public void setDescricao_configuracoes(String descricao_configuracoes) {
		this.descricao_configuracoes = descricao_configuracoes;
	}

	public boolean isSaibaMais() {
		return saibaMais;
	}

	public void setSaibaMais(boolean saibaMais) {
		this.saibaMais = saibaMais;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getTitulo() {
		return titulo;
	}

	public void setTitulo(int titulo) {
		this.titulo = titulo;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

}
