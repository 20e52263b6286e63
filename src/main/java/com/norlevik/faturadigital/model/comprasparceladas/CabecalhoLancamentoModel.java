package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * Model para popular o item da listagem do Cabeçalho em Compras Parceladas
 */
public class CabecalhoLancamentoModel implements Serializable {

	/**
	 * Fixed serialization id; keep it while the field layout stays compatible with previously
	 * serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Gson maps these JSON keys onto the fields, so a field can be renamed freely but the
	 * annotation values must match the service.
	 */
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;

	@SerializedName("sinal_valor_lancamento")
	private String sinalValorLancamento;

	/**
	 * Boxed Double, so a missing value stays null instead of becoming 0; its sign arrives
	 * separately in sinalValorLancamento.
	 */
	@SerializedName("valor_lancamento")
	private Double valorLancamento;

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
