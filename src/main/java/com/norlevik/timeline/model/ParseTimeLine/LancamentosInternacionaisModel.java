/*
 * Holds the international-charges block of one client's statement: a list of
 * LancamentoInternacionalModel entries plus several totals. Each total is stored as an unsigned
 * Double beside a separate sign string. The Gson @SerializedName annotations bind the snake_case
 * JSON keys to these fields. Each ...WithSign getter hands one sign/value pair to
 * Utils.getDoubleWithSign, so callers get a single signed number. Apart from the seven-argument
 * constructor the class has only getters, so its state is fixed once built or deserialized.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LancamentosInternacionaisModel implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("nome_cliente")
	private String nomeCliente;
	@SerializedName("lancamentos")
	private List<LancamentoInternacionalModel> lancamentos = new ArrayList<LancamentoInternacionalModel>();
	@SerializedName("sinal_total_lancamentos_internacionais")
	private String sinalTotalLancamentosInternacionais;
	@SerializedName("total_lancamentos_internacionais")
	private Double totalLancamentosInternacionais;
	@SerializedName("sinal_total_retirada_exterior")
	private String sinalTotalRetiradaExterior;
	@SerializedName("total_retirada_exterior")
	private Double totalRetiradaExterior;
	@SerializedName("sinal_total_transacoes_internacionais")
	private String sinalTotalTransacoesInternacionais;
	@SerializedName("total_transacoes_internacionais")
	private Double totalTransacoesInternacionais;
	@SerializedName("sinal_repasse_IOF")
	private String sinalRepasseIOF;
	@SerializedName("repasse_IOF")
	private Double repasseIOF;
	@SerializedName("valor_em_dolar")
	private Double valorEmDolar;
	@SerializedName("status_titularidade")
	private String statusTitularidade;
	private Double totalLancamentosInternacionaisDolar;
	private String sinalTotalLancamentosInternacionaisDolar;

	public LancamentosInternacionaisModel() {
	}

	/**
	 * Sets only the client name, the two totals with their signs, the holder status and the list;
	 * the withdrawal, transaction, IOF and valorEmDolar fields stay null, so their getters and
	 * WithSign variants see null for objects built this way.
	 */
	public LancamentosInternacionaisModel(String nomeCliente, String sinalTotalLancamentosInternacionais,
			Double totalLancamentosInternacionais, String sinalTotalLancamentosInternacionaisDolar,
			Double totalLancamentosInternacionaisDolar, String statusTitularidade,
			List<LancamentoInternacionalModel> lancamentos) {
		super();
		this.nomeCliente = nomeCliente;
		this.sinalTotalLancamentosInternacionais = sinalTotalLancamentosInternacionais;
		this.totalLancamentosInternacionais = totalLancamentosInternacionais;
		this.sinalTotalLancamentosInternacionaisDolar = sinalTotalLancamentosInternacionaisDolar;
		this.totalLancamentosInternacionaisDolar = totalLancamentosInternacionaisDolar;
		this.statusTitularidade = statusTitularidade;
		this.lancamentos = lancamentos;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public String getSinalTotalLancamentosInternacionais() {
		return sinalTotalLancamentosInternacionais;
	}

	public Double getTotalLancamentosInternacionais() {
		return totalLancamentosInternacionais;
	}

	/**
	 * The raw getters return the sign and the unsigned amount separately; this one combines them
	 * through Utils.getDoubleWithSign.
	 */
	public Double getTotalLancamentosInternacionaisWithSign() {
		return Utils.getDoubleWithSign(sinalTotalLancamentosInternacionais, totalLancamentosInternacionais);
	}

	public Double getTotalLancamentosInternacionaisDolarWithSign() {
		return Utils.getDoubleWithSign(sinalTotalLancamentosInternacionaisDolar, totalLancamentosInternacionaisDolar);
	}

	public String getSinalTotalRetiradaExterior() {
		return sinalTotalRetiradaExterior;
	}

	public Double getTotalRetiradaExterior() {
		return totalRetiradaExterior;
	}

	public Double getTotalRetiradaExteriorWithSign() {
		return Utils.getDoubleWithSign(sinalTotalRetiradaExterior, totalRetiradaExterior);
	}

	public String getSinalTotalTransacoesInternacionais() {
		return sinalTotalTransacoesInternacionais;
	}

	public Double getTotalTransacoesInternacionais() {
		return totalTransacoesInternacionais;
	}

	public Double getTotalTransacoesInternacionaisWithSign() {
		return Utils.getDoubleWithSign(sinalTotalTransacoesInternacionais, totalTransacoesInternacionais);
	}

	public String getSinalRepasseIOF() {
		return sinalRepasseIOF;
	}

	public Double getRepasseIOF() {
		return repasseIOF;
	}

	public Double getRepasseIOFWithSign() {
		return Utils.getDoubleWithSign(sinalRepasseIOF, repasseIOF);
	}

	public Double getValorEmDolar() {
		return valorEmDolar;
	}

	public String getStatusTitularidade() {
		return statusTitularidade;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made by the caller show up in
	 * this object.
	 */
	public List<LancamentoInternacionalModel> getLancamentos() {
		return lancamentos;
	}

}
