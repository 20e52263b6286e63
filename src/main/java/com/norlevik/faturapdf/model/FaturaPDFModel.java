/*
 * Top-level result of the invoice PDF service: card list, current and next invoices, invoice
 * summary, service status and boleto. It is built either from JSON through fromGson or directly
 * through the constructor. Being Serializable, it can be passed between screens.
 */
package com.norlevik.faturapdf.model;

import com.google.gson.Gson;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.StatusModel;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class FaturaPDFModel implements Serializable{

	private ArrayList<CardModel> cartoes;
	private FaturasAtualProximaModel faturas;
	private FaturaResumoModel fatura_resumo;
	private StatusModel status_servico;
	private BoletoModel boleto;

	public BoletoModel getBoleto() {
		return boleto;
	}

	public ArrayList<CardModel> getCartoes() {
		return cartoes;
	}

	public FaturasAtualProximaModel getFaturas() {
		return faturas;
	}

	public FaturaResumoModel getFatura_resumo() {
		return fatura_resumo;
	}

	public StatusModel getStatus_servico() {
		return status_servico;
	}

	/**
	 * Gson does not run the constructor below, so any key missing from the JSON leaves its field
	 * null. Every getter may therefore return null.
	 */
	public static FaturaPDFModel fromGson(String json) {
		Gson g = Utils.buildGson();
		return g.fromJson(json, FaturaPDFModel.class);
	}

	/**
	 * Stores the given references as they are, and accepts nulls for any part.
	 */
	public FaturaPDFModel(ArrayList<CardModel> cartoes, FaturasAtualProximaModel faturas, FaturaResumoModel fatura_resumo, StatusModel status_servico, BoletoModel boleto){
		this.cartoes=cartoes;
		this.faturas=faturas;
		this.fatura_resumo=fatura_resumo;
		this.status_servico=status_servico;
		this.boleto=boleto;
		 
	}

}
