/*
 * Describes one national card entry: date, description, amount, currency, and a sign that can
 * arrive under either of two JSON keys. Setters cover every field except sinalValorLancamento,
 * which only deserialization can fill. getValorLancamentoWithSign picks between the two signs.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;

public class LancamentoNacional implements Serializable
{

	private static final long serialVersionUID = 1L;
	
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
	
	// Uses sinal_lancamento when present, otherwise sinal_valor_lancamento
	public Double getValorLancamentoWithSign()
	{
		// Only null passes the choice on, so an empty sinalLancamento string is still used. For
		// example, with sinal_lancamento absent and sinal_valor_lancamento set, the second sign is
		// paired with valorLancamento.
		if(sinalLancamento != null)
		{
			return Utils.getDoubleWithSign(sinalLancamento, valorLancamento);
		}	
		else
		{
			return Utils.getDoubleWithSign(sinalValorLancamento, valorLancamento);
		}
	}
	
	public String getMoeda() {
		return moeda;
	}
	public void setMoeda(String moeda) {
		this.moeda = moeda;
	}

	@SerializedName("data_lancamento")
	private String dataLancamento;
	
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;
	
	@SerializedName("sinal_valor_lancamento")
	private String sinalValorLancamento;
	
	@SerializedName("sinal_lancamento")
	private String sinalLancamento;
	
	@SerializedName("valor_lancamento")
	private Double valorLancamento;
	
	@SerializedName("moeda")
	private String moeda;
	
	/**
	 * Stores the sign in sinalLancamento, so objects built here never fall back to
	 * sinalValorLancamento.
	 */
	public LancamentoNacional(String dataLancamento,
			String descricaoLancamento, String sinalLancamento,
			Double valorLancamento, String moeda) {
		super();
		this.dataLancamento = dataLancamento;
		this.descricaoLancamento = descricaoLancamento;
		this.sinalLancamento = sinalLancamento;
		this.valorLancamento = valorLancamento;
		this.moeda = moeda;
	}
}
