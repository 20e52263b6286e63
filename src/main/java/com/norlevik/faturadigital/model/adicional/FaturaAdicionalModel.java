/*
 * Wraps an invoice's DADOS object; FaturaPDFAdicionalModel and FaturasAtualProximaAdicionalModel
 * treat a null here as a missing invoice.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaturaAdicionalModel {
	@Expose
	@SerializedName("DADOS")
	private DadosAdicionalModel dados;
	
	public DadosAdicionalModel getDados() {
		return dados;
	}

	public void setDados(DadosAdicionalModel dados) {
		this.dados = dados;
	}

}
