/*
 * Holds entries whose term goes past 40 days, together with three totals: next invoice, remaining
 * invoices and upcoming invoices. Each total is a Double beside its own sign string. Unlike the
 * other models, it has no method that combines a sign with its total, so callers get both raw
 * values. FaturaModel reads the entry list to decide whether this group is empty.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LancamentoPrazoSuperior40 implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String getSinalTotalProximaFatura() {
		return sinalTotalProximaFatura;
	}
	public void setSinalTotalProximaFatura(String sinalTotalProximaFatura) {
		this.sinalTotalProximaFatura = sinalTotalProximaFatura;
	}
	public Double getTotalProximaFatura() {
		return totalProximaFatura;
	}
	public void setTotalProximaFatura(Double totalProximaFatura) {
		this.totalProximaFatura = totalProximaFatura;
	}
	public String getSinalTotalDemaisFaturas() {
		return sinalTotalDemaisFaturas;
	}
	public void setSinalTotalDemaisFaturas(String sinalTotalDemaisFaturas) {
		this.sinalTotalDemaisFaturas = sinalTotalDemaisFaturas;
	}
	public Double getTotalDemaisFaturas() {
		return totalDemaisFaturas;
	}
	public void setTotalDemaisFaturas(Double totalDemaisFaturas) {
		this.totalDemaisFaturas = totalDemaisFaturas;
	}
	public String getSinalTotalProximasFaturas() {
		return sinalTotalProximasFaturas;
	}
	public void setSinalTotalProximasFaturas(String sinalTotalProximasFaturas) {
		this.sinalTotalProximasFaturas = sinalTotalProximasFaturas;
	}
	public Double getTotalProximasFaturas() {
		return totalProximasFaturas;
	}
	public void setTotalProximasFaturas(Double totalProximasFaturas) {
		this.totalProximasFaturas = totalProximasFaturas;
	}
	public List<LancamentoNacional> getLancamentos() {
		return lancamentos;
	}
	/**
	 * Accepts null, which FaturaModel.isFaturaSemLancamentosPrazoSuperior40 handles by treating
	 * the group as empty.
	 */
	public void setLancamentos(List<LancamentoNacional> lancamentos) {
		this.lancamentos = lancamentos;
	}

	@SerializedName("sinal_total_proxima_fatura")
	private String sinalTotalProximaFatura;

	@SerializedName("total_proxima_fatura")
	private Double totalProximaFatura;
	
	@SerializedName("sinal_total_demais_faturas")
	private String sinalTotalDemaisFaturas;

	@SerializedName("total_demais_faturas")
	private Double totalDemaisFaturas;
	
	@SerializedName("sinal_total_proximas_faturas")
	private String sinalTotalProximasFaturas;

	@SerializedName("total_proximas_faturas")
	private Double totalProximasFaturas;
	
	/**
	 * Starts empty, so an object created through the implicit constructor, or deserialized without
	 * the lancamentos key, returns an empty list rather than null.
	 */
	@SerializedName("lancamentos")
	private List<LancamentoNacional> lancamentos = new ArrayList<LancamentoNacional>();
}
