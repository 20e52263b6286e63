package com.norlevik.localnotification.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FechaPagaFaturaModel {
    /**
     * Gson maps this field from the JSON key of the same name. The initializer keeps the list
     * empty, never null, when that key is absent.
     */
    @SerializedName("fechamentoFaturaCartaoModel")
    private ArrayList<FechaPagaFaturaCartaoModel> fechamentoFaturaCartaoModel = new ArrayList<>();

    /**
     * Retorna fechamento da fatura com data de vencimento de cada cartão
     * @return
     */
    public ArrayList<FechaPagaFaturaCartaoModel> getFechamentoFaturaCartaoModel() {
        return fechamentoFaturaCartaoModel;
    }

    /**
     * Armazena fechamento da fatura com data de vencimento de cada cartão
     * @param fechamentoFaturaCartaoModel
     */
    public void setFechamentoFaturaCartaoModel(ArrayList<FechaPagaFaturaCartaoModel> fechamentoFaturaCartaoModel) {
        // Stores the given list itself, so later changes to it show here.
        this.fechamentoFaturaCartaoModel = fechamentoFaturaCartaoModel;
    }
}
