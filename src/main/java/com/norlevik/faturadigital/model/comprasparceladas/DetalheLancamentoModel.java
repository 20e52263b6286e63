package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;

/**
 * 
 * Model para popular os itens dos detalhes dos lançamentos
 */
public class DetalheLancamentoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Raw movement date string from the service; this model does no date parsing or validation.
	 */
	@SerializedName("data_movimentacao")
	private String dataMovimentacao;

	/**
	 * These keys match those in CabecalhoLancamentoModel, so both classes read the same
	 * description, sign and value fields.
	 */
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;

	@SerializedName("sinal_valor_lancamento")
	private String sinalValorLancamento;

	@SerializedName("valor_lancamento")
	private Double valorLancamento;

	/**
	 * Value with sinalValorLancamento applied through Utils.getDoubleWithSign; getValorLancamento
	 * returns the raw value without the sign, so sums and display should use this one.
	 */
	public Double getValorLancamentoWithSign() {
		return Utils.getDoubleWithSign(this.sinalValorLancamento,
				this.valorLancamento);
	}

	/**
	 * @return the dataMovimentacao
	 */
	public String getDataMovimentacao() {
		return dataMovimentacao;
	}

	/**
	 * @param dataMovimentacao
	 *            the dataMovimentacao to set
	 */
	public void setDataMovimentacao(String dataMovimentacao) {
		this.dataMovimentacao = dataMovimentacao;
	}

	/**
	 * @return the descricaoLancamento
	 */
	public String getDescricaoLancamento() {
		return descricaoLancamento;
	}

	/**
	 * @param descricaoLancamento
	 *            the descricaoLancamento to set
	 */
	public void setDescricaoLancamento(String descricaoLancamento) {
		this.descricaoLancamento = descricaoLancamento;
	}

	/**
	 * @return the sinalValorLancamento
	 */
	public String getSinalValorLancamento() {
		return sinalValorLancamento;
	}

	/**
	 * @param sinalValorLancamento
	 *            the sinalValorLancamento to set
	 */
	public void setSinalValorLancamento(String sinalValorLancamento) {
		this.sinalValorLancamento = sinalValorLancamento;
	}

	/**
	 * @return the valorLancamento
	 */
	public Double getValorLancamento() {
		return valorLancamento;
	}

	/**
	 * @param valorLancamento
	 *            the valorLancamento to set
	 */
	public void setValorLancamento(Double valorLancamento) {
		this.valorLancamento = valorLancamento;
	}

}
