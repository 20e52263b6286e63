/*
 * Holds an invoice summary read from the RESUMOFATURA JSON object. Every value, amounts and dates
 * alike, is kept as the raw JSON string with no parsing or validation. Gson fills the fields
 * directly by reflection, so the getters and setters serve only other code, which must parse any
 * number or date itself.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaturaResumoAdicionalModel {

	/**
	 * FaturasAtualProximaAdicionalModel.getSaldoFaturaAnterior passes this string unparsed as the
	 * first argument of SaldoFaturaAnteriorModel.
	 */
	@Expose
	@SerializedName("VALORFATURAANTERIOR")
	private String valorFaturaAnterior;
	@Expose
	@SerializedName("VALORCREDITOSEPGTOS")
	private String valorCreditosEPgtos;
	@Expose
	@SerializedName("DESPESASINTERNACIONAIS")
	private String despesasInternacionais;
	/**
	 * The header built in FaturasAtualProximaAdicionalModel does not read this total; it
	 * recomputes the national sum from the individual items instead.
	 */
	@Expose
	@SerializedName("TOTALFATURANACIONAL")
	private String totalFaturaNacional;
	/**
	 * Kept exactly as sent; no date format is checked here.
	 */
	@Expose
	@SerializedName("DATACOTACAODOLAR")
	private String dataCotacaoDolar;
	@Expose
	@SerializedName("VALORDODOLAR")
	private String valorDoDolar;
	@Expose
	@SerializedName("TOTALFATURANACINTER")
	private String totalFaturaNacInter;
	@Expose
	@SerializedName("VALORDEBITOSDESPESAS")
	private String valorDebitosDespesas;
	@Expose
	@SerializedName("DESPINTERNACIONAISUS")
	private String despInternacionaisUS;
	
	/**
	 * The accessors are declared in a different order from the fields; each pair only reads or
	 * writes its own field.
	 */
	public String getValorFaturaAnterior() {
		return valorFaturaAnterior;
	}
	public void setValorFaturaAnterior(String valorFaturaAnterior) {
		this.valorFaturaAnterior = valorFaturaAnterior;
	}
	public String getValorCreditosEPgtos() {
		return valorCreditosEPgtos;
	}
	public void setValorCreditosEPgtos(String valorCreditosEPgtos) {
		this.valorCreditosEPgtos = valorCreditosEPgtos;
	}
	public String getTotalFaturaNacional() {
		return totalFaturaNacional;
	}
	public void setTotalFaturaNacional(String totalFaturaNacional) {
		this.totalFaturaNacional = totalFaturaNacional;
	}
	public String getDespesasInternacionais() {
		return despesasInternacionais;
	}
	public void setDespesasInternacionais(String despesasInternacionais) {
		this.despesasInternacionais = despesasInternacionais;
	}
	public String getDataCotacaoDolar() {
		return dataCotacaoDolar;
	}
	public void setDataCotacaoDolar(String dataCotacaoDolar) {
		this.dataCotacaoDolar = dataCotacaoDolar;
	}
	public String getValorDoDolar() {
		return valorDoDolar;
	}
	public void setValorDoDolar(String valorDoDolar) {
		this.valorDoDolar = valorDoDolar;
	}
	public String getTotalFaturaNacInter() {
		return totalFaturaNacInter;
	}
	public void setTotalFaturaNacInter(String totalFaturaNacInter) {
		this.totalFaturaNacInter = totalFaturaNacInter;
	}
	public String getValorDebitosDespesas() {
		return valorDebitosDespesas;
	}
	public void setValorDebitosDespesas(String valorDebitosDespesas) {
		this.valorDebitosDespesas = valorDebitosDespesas;
	}
	public String getDespInternacionaisUS() {
		return despInternacionaisUS;
	}
	public void setDespInternacionaisUS(String despInternacionaisUS) {
		this.despInternacionaisUS = despInternacionaisUS;
	}
}
