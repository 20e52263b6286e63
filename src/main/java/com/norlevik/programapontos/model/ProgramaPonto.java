/*
 * One points entry in a ProgramaPontosModel response, joining a status block, a card and the
 * program balances parsed from their JSON keys. A separate card list sits alongside for callers to
 * fill through its setter.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class ProgramaPonto {

    private ArrayList<CardModel> listaCartoes; 

    @SerializedName("status_ponto")
    @Expose
    private StatusPonto statusPonto;

    @SerializedName("cartao")
    @Expose
    private CardModel cartao;

    @SerializedName("programa_ponto")
    @Expose
    private ProgramaPonto_ programaPonto;

    public StatusPonto getStatusPonto() {
        return statusPonto;
    }

    public void setStatusPonto(StatusPonto statusPonto) {
        this.statusPonto = statusPonto;
    }

    public CardModel getCartao() {
        return cartao;
    }

    public void setCartao(CardModel cartao) {
        this.cartao = cartao;
    }

    public ProgramaPonto_ getProgramaPonto() {
        return programaPonto;
    }

    public void setProgramaPonto(ProgramaPonto_ programaPonto) {
        this.programaPonto = programaPonto;
    }

    public ArrayList<CardModel> getListaCartoes() {
        return listaCartoes;
    }

    public void setListaCartoes(ArrayList<CardModel> listaCartoes) {
        this.listaCartoes = listaCartoes;
    }
}
