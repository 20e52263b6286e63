/*
 * Groups one client's domestic entries, a list of LancamentoNacional, with a holder status and a
 * total held as an unsigned Double plus a separate sign string. The @SerializedName annotations
 * map snake_case JSON keys to the camelCase fields. getTotalLancamentosNacionaisWithSign passes
 * the sign/value pair to Utils.getDoubleWithSign to produce one signed number. Every field has
 * both a getter and a setter, so this object can be changed after construction.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LancamentosNacionais implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("nome_cliente")
	private String nomeCliente;
	@SerializedName("lancamentos")
	private List<LancamentoNacional> lancamentos = new ArrayList<LancamentoNacional>();
	@SerializedName("sinal_total_lancamentos_nacionais")
	private String sinalTotalLancamentosNacionais;
	@SerializedName("total_lancamentos_nacionais")
	private Double totalLancamentosNacionais;
	@SerializedName("status_titularidade")
	private String statusTitularidade;

	
	/**
	 * The only constructor; it replaces the empty list from the field initializer with the list
	 * given, so a null argument leaves getLancamentos returning null until setLancamentos is
	 * called.
	 */
	public LancamentosNacionais(String nomeCliente,
			String sinalTotalLancamentosNacionais,
			Double totalLancamentosNacionais, String statusTitularidade,
			List<LancamentoNacional> lancamentos) {
		super();
		this.nomeCliente = nomeCliente;
		this.sinalTotalLancamentosNacionais = sinalTotalLancamentosNacionais;
		this.totalLancamentosNacionais = totalLancamentosNacionais;
		this.statusTitularidade = statusTitularidade;
		this.lancamentos = lancamentos;
	}
	
	public String getNomeCliente() {
		return nomeCliente;
	}
	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}
	
	public String getSinalTotalLancamentosNacionais() {
		return sinalTotalLancamentosNacionais;
	}
	public void setSinalTotalLancamentosNacionais(
			String sinalTotalLancamentosNacionais) {
		this.sinalTotalLancamentosNacionais = sinalTotalLancamentosNacionais;
	}
	public Double getTotalLancamentosNacionais() {
		return totalLancamentosNacionais;
	}
	public void setTotalLancamentosNacionais(Double totalLancamentosNacionais) {
		this.totalLancamentosNacionais = totalLancamentosNacionais;
	}
	
	public Double getTotalLancamentosNacionaisWithSign() {
		return Utils.getDoubleWithSign(sinalTotalLancamentosNacionais, totalLancamentosNacionais);
	}
	
	public String getStatusTitularidade() {
		return statusTitularidade;
	}
	public void setStatusTitularidade(String statusTitularidade) {
		this.statusTitularidade = statusTitularidade;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller are seen by this object.
	 */
	public List<LancamentoNacional> getLancamentos() {
		return lancamentos;
	}
	public void setLancamentos(List<LancamentoNacional> lancamentos) {
		this.lancamentos = lancamentos;
	}
	
	
}
