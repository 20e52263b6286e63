/*
 * Carries a card id and a start and end month as strings in a Gson payload, on top of the
 * inherited JsonDefault fields.
 */
package com.norlevik.utils.sync.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComprasParceladasJsonEntity extends JsonDefault {

	@Expose
	@SerializedName("id_cartao")
	private String idCartao;
	@Expose
	@SerializedName("mes_inicio")
	private String mesInicio;
	@Expose
	@SerializedName("mes_fim")
	private String mesFim;

	public String getIdCartao() {
		return idCartao;
	}
	public void setIdCartao(String idCartao) {
		this.idCartao = idCartao;
	}
	public String getMesInicio() {
		return mesInicio;
	}
	public void setMesInicio(String mesInicio) {
		this.mesInicio = mesInicio;
	}
	public String getMesFim() {
		return mesFim;
	}
	public void setMesFim(String mesFim) {
		this.mesFim = mesFim;
	}


}
