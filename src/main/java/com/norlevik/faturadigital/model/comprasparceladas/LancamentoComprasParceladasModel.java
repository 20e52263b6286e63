package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model para popular a listagem geral da tela de compras parceladas. Está contida
 * aqui uma lista de cartão de crédito.
 * 
 */
public class LancamentoComprasParceladasModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Due date kept as the service's string; no date parsing happens here.
	 */
	@SerializedName("data_vencimento")
	private String dataVencimento;

	@SerializedName("sinal_total_mes")
	private String sinalTotalMes;

	@SerializedName("total_mes")
	private Double totalMes;

	/**
	 * Starts empty so an absent key gives an empty list. Each entry carries one card number with
	 * its own list of details.
	 */
	@SerializedName("relacao_compras_parceladas")
	private List<RelacaoComprasParceladaModel> relacaoComprasParceladas = new ArrayList<RelacaoComprasParceladaModel>();

	/**
	 * Monthly total with sinalTotalMes applied through Utils.getDoubleWithSign; getTotalMes
	 * returns the raw total without the sign.
	 */
	public Double getTotalMesWithSign() {
		return Utils.getDoubleWithSign(this.sinalTotalMes, this.totalMes);
	}

	/**
	 * @return the dataVencimento
	 */
	public String getDataVencimento() {
		return dataVencimento;
	}

	/**
	 * @param dataVencimento
	 *            the dataVencimento to set
	 */
	public void setDataVencimento(String dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	/**
	 * @return the relacaoComprasParceladas
	 */
	public List<RelacaoComprasParceladaModel> getRelacaoComprasParceladas() {
		return relacaoComprasParceladas;
	}

	/**
	 * @param relacaoComprasParceladas
	 *            the relacaoComprasParceladas to set
	 */
	public void setRelacaoComprasParceladas(
			List<RelacaoComprasParceladaModel> relacaoComprasParceladas) {
		this.relacaoComprasParceladas = relacaoComprasParceladas;
	}

	/**
	 * @return the sinalTotalMes
	 */
	public String getSinalTotalMes() {
		return sinalTotalMes;
	}

	/**
	 * @param sinalTotalMes
	 *            the sinalTotalMes to set
	 */
	public void setSinalTotalMes(String sinalTotalMes) {
		this.sinalTotalMes = sinalTotalMes;
	}

	/**
	 * @return the totalMes
	 */
	public Double getTotalMes() {
		return totalMes;
	}

	/**
	 * @param totalMes
	 *            the totalMes to set
	 */
	public void setTotalMes(Double totalMes) {
		this.totalMes = totalMes;
	}

}
