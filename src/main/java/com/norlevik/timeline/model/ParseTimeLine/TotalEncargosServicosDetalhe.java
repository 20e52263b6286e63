/*
 * Gson-mapped, serializable record of one account entry: its date, description, sign, amount, type
 * and currency, read from snake_case JSON keys through the @SerializedName annotations.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;

public class TotalEncargosServicosDetalhe implements Serializable {

	/**
	 * Fixed serialization version, so that changing the class does not on its own make previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("data_lancamento")
	private String dataLancamento;
	
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;
	
	@SerializedName("sinal_lancamento")
	private String sinalLancamento;
	
	/**
	 * Held as a boxed Double, so it is null when the JSON has no valor_lancamento key, because
	 * Gson leaves unset fields untouched.
	 */
	@SerializedName("valor_lancamento")
	private Double valorLancamento;
	
	@SerializedName("tipo_lancamento")
	private String tipoLancamento;
	
	@SerializedName("moeda")
	private String moeda;

	public String getDataLancamento() {
		return dataLancamento;
	}

	public void setDataLancamento(String dataLancamento) {
		this.dataLancamento = dataLancamento;
	}

	public String getDescricaoLancamento() {
		return descricaoLancamento;
	}

	public void setDescricaoLancamento(String descricaoLancamento) {
		this.descricaoLancamento = descricaoLancamento;
	}

	public String getSinalLancamento() {
		return sinalLancamento;
	}

	public void setSinalLancamento(String sinalLancamento) {
		this.sinalLancamento = sinalLancamento;
	}

	public Double getValorLancamento() {
		return valorLancamento; 
	}

	public void setValorLancamento(Double valorLancamento) {
		this.valorLancamento = valorLancamento;
	}
	
	/**
	 * Passes the separately stored sign string and the amount to Utils.getDoubleWithSign, so
	 * callers get one signed number instead of combining sinalLancamento and valorLancamento
	 * themselves.
	 */
	public Double getValorLancamentoWithSign() {
		return Utils.getDoubleWithSign(sinalLancamento, valorLancamento);
	}

	public String getTipoLancamento() {
		return tipoLancamento;
	}

	public void setTipoLancamento(String tipoLancamento) {
		this.tipoLancamento = tipoLancamento;
	}

	public String getMoeda() {
		return moeda;
	}

	public void setMoeda(String moeda) {
		this.moeda = moeda;
	}
}
