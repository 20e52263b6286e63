package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model para a representação de ComprasParceladas, que é preenchida através do
 * retorno do serviço de compras parceladas
 * 
 */
public class ComprasParceladasModel implements Serializable {

	/**
	 * Serialization id for this class; keep it while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -1881528327758818612L;

	/**
	 * Months are kept as the raw strings sent by the service; nothing here parses or checks their
	 * format.
	 */
	@SerializedName("mes_final")
	private String mesFinal;

	@SerializedName("mes_inicial")
	private String mesInicial;

	/**
	 * Lists start empty, so an absent JSON key yields an empty list, but the setters store
	 * whatever they receive, null included, so readers still check for null.
	 */
	@SerializedName("cabecalho_lancamentos")
	private List<CabecalhoLancamentoModel> cabecalhoLancamentos = new ArrayList<CabecalhoLancamentoModel>();

	@SerializedName("lancamentos")
	private List<LancamentoComprasParceladasModel> lancamentos = new ArrayList<LancamentoComprasParceladasModel>();

	/**
	 * @return the mesInicial
	 */
	public String getMesInicial() {
		return mesInicial;
	}

	/**
	 * @param mesInicial
	 *            the mesInicial to set
	 */
	public void setMesInicial(String mesInicial) {
		this.mesInicial = mesInicial;
	}

	/**
	 * @return the mesFinal
	 */
	public String getMesFinal() {
		return mesFinal;
	}

	/**
	 * @param mesFinal
	 *            the mesFinal to set
	 */
	public void setMesFinal(String mesFinal) {
		this.mesFinal = mesFinal;
	}

	/**
	 * @return the cabecalhoLancamentos
	 */
	public List<CabecalhoLancamentoModel> getCabecalhoLancamentos() {
		return cabecalhoLancamentos;
	}

	/**
	 * @param cabecalhoLancamentos
	 *            the cabecalhoLancamentos to set
	 */
	public void setCabecalhoLancamentos(
			List<CabecalhoLancamentoModel> cabecalhoLancamentos) {
		this.cabecalhoLancamentos = cabecalhoLancamentos;
	}

	/**
	 * @return the lancamentos
	 */
	public List<LancamentoComprasParceladasModel> getLancamentos() {
		return lancamentos;
	}

	/**
	 * @param lancamentos
	 *            the lancamentos to set
	 */
	public void setLancamentos(
			List<LancamentoComprasParceladasModel> lancamentos) {
		this.lancamentos = lancamentos;
	}

}
