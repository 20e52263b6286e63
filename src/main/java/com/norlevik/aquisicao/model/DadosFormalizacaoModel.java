/*
 * Serializable record of the formalization choices for a proposal: four indicator strings and the
 * due day, all null until set. AquisicaoSessaoModel creates one lazily and routes its selected due
 * day through dia_vencimento. toString prints all five fields by name.
 */
package com.norlevik.aquisicao.model;

import java.io.Serializable;

public class DadosFormalizacaoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indicators are plain strings; no fixed set of values is enforced here.
	 */
	private String indicador_overLimit;
	private String indicador_cartaoProtegido;
	private String indicador_avisoSMS;
	private String indicador_faturaDigital;
	private String dia_vencimento;
			
	public String getIndicador_overLimit() {
		return indicador_overLimit;
	}

	public void setIndicador_overLimit(String indicador_overLimit) {
		this.indicador_overLimit = indicador_overLimit;
	}

	public String getIndicador_cartaoProtegido() {
		return indicador_cartaoProtegido;
	}

	public void setIndicador_cartaoProtegido(String indicador_cartaoProtegido) {
		this.indicador_cartaoProtegido = indicador_cartaoProtegido;
	}

	public String getIndicador_avisoSMS() {
		return indicador_avisoSMS;
	}

	public void setIndicador_avisoSMS(String indicador_avisoSMS) {
		this.indicador_avisoSMS = indicador_avisoSMS;
	}

	public String getIndicador_faturaDigital() {
		return indicador_faturaDigital;
	}

	public void setIndicador_faturaDigital(String indicador_faturaDigital) {
		this.indicador_faturaDigital = indicador_faturaDigital;
	}

	public String getDia_vencimento() {
		return dia_vencimento;
	}

	/**
	 * Called by AquisicaoSessaoModel.setDiaVencimentoSelecionadoSelecionado, which passes a null
	 * day as the text "null".
	 */
	public void setDia_vencimento(String dia_vencimento) {
		this.dia_vencimento = dia_vencimento;
	}

	@Override
	public String toString() {
		return "DadosFormalizacaoModel [indicador_overLimit="
				+ indicador_overLimit + ", indicador_cartaoProtegido="
				+ indicador_cartaoProtegido + ", indicador_avisoSMS="
				+ indicador_avisoSMS + ", indicador_faturaDigital="
				+ indicador_faturaDigital + ", dia_vencimento="
				+ dia_vencimento + "]";
	}

}
