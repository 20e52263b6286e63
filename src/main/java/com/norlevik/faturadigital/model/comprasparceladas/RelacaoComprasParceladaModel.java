package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Model para popular a parte dos cartões de crédito dentro do subitem da
 * listagem principal de compras parceladas
 */
public class RelacaoComprasParceladaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The card total's sign is a separate string and this class has no signed getter, so callers
	 * apply it themselves, for example with Utils.getDoubleWithSign.
	 */
	@SerializedName("sinal_total_lancamentos_cartao")
	private String sinalTotalLancamentosCartao;

	@SerializedName("nome_titular")
	private String nomeTitular;

	/**
	 * Card number is stored exactly as received; no masking or formatting is done in this class.
	 */
	@SerializedName("numero_cartao")
	private String numeroCartao;

	@SerializedName("total_lancamentos_cartao")
	private Double totalLancamentosCartao;

	/**
	 * Starts empty so a missing key gives an empty list; the setter stores null if given null, so
	 * code reading after a set should not assume a non-null list.
	 */
	@SerializedName("detalhe_lancamentos")
	private List<DetalheLancamentoModel> detalheLancamentos = new ArrayList<DetalheLancamentoModel>();

	/**
	 * @return the nomeTitular
	 */
	public String getNomeTitular() {
		return nomeTitular;
	}

	/**
	 * @param nomeTitular
	 *            the nomeTitular to set
	 */
	public void setNomeTitular(String nomeTitular) {
		this.nomeTitular = nomeTitular;
	}

	/**
	 * @return the numeroCartao
	 */
	public String getNumeroCartao() {
		return numeroCartao;
	}

	/**
	 * @param numeroCartao
	 *            the numeroCartao to set
	 */
	public void setNumeroCartao(String numeroCartao) {
		this.numeroCartao = numeroCartao;
	}

	/**
	 * @return the detalheLancamentos
	 */
	public List<DetalheLancamentoModel> getDetalheLancamentos() {
		return detalheLancamentos;
	}

	/**
	 * @param detalheLancamentos
	 *            the detalheLancamentos to set
	 */
	public void setDetalheLancamentos(
			List<DetalheLancamentoModel> detalheLancamentos) {
		this.detalheLancamentos = detalheLancamentos;
	}

	/**
	 * @return the sinalTotalLancamentosCartao
	 */
	public String getSinalTotalLancamentosCartao() {
		return sinalTotalLancamentosCartao;
	}

	/**
	 * @param sinalTotalLancamentosCartao
	 *            the sinalTotalLancamentosCartao to set
	 */
	public void setSinalTotalLancamentosCartao(
			String sinalTotalLancamentosCartao) {
		this.sinalTotalLancamentosCartao = sinalTotalLancamentosCartao;
	}

	/**
	 * @return the totalLancamentosCartao
	 */
	public Double getTotalLancamentosCartao() {
		return totalLancamentosCartao;
	}

	/**
	 * @param totalLancamentosCartao
	 *            the totalLancamentosCartao to set
	 */
	public void setTotalLancamentosCartao(Double totalLancamentosCartao) {
		this.totalLancamentosCartao = totalLancamentosCartao;
	}

}
