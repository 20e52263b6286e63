/*
 * Top-level data for the alerts feature: the cardholder's contacts, the cards that can take alerts
 * and the alert packages on offer. ComunicacaoDigitalServices keeps one in its static
 * sComunicacaoDigital field and filters its cards by indicator.
 */
package com.norlevik.comunicacaodigital.model;

import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class ComunicacaoModel {

    private ContatosModel contatos_titular_cartao;
    /**
     * Each card's getIndicadorAlertas value is what getCartoesFiltrado compares against when it
     * walks this list.
     */
    private ArrayList<CardModel> cartoes_alertas;
    private ArrayList<AlertasModel> pacote_alertas;

    public ContatosModel getContatos_titular_cartao ()
    {
        return contatos_titular_cartao;
    }

    public void setContatos_titular_cartao (ContatosModel contatos_titular_cartao)
    {
        this.contatos_titular_cartao = contatos_titular_cartao;
    }

    public ArrayList<CardModel> getCartoes_alertas() {
        return cartoes_alertas;
    }

    public void setCartoes_alertas(ArrayList<CardModel> cartoes_alertas) {
        this.cartoes_alertas = cartoes_alertas;
    }

    public ArrayList<AlertasModel> getPacote_alertas ()
    {
        return pacote_alertas;
    }

    public void setPacote_alertas (ArrayList<AlertasModel> pacote_alertas)
    {
        this.pacote_alertas = pacote_alertas;
    }
}
