/*
 * Keeps the in-memory state of one alerts flow: the cards, a phone number split into ddd and
 * phone, senha, a card number, a request date and a list of cards in error. getSelectedCards
 * derives from cards the ones whose alert indicator is "S", the same value as
 * ComunicacaoDigitalConstants.CONTRATAR.
 */
package com.norlevik.comunicacaodigital.model;

import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class ComunicacaoDigitalSessionModel {
    /**
     * Starts as an empty list, so getSelectedCards works before setCards is called; setCards
     * stores the given list itself in place of this one.
     */
    private ArrayList<CardModel> cards = new ArrayList<>();
    private String ddd;
    private String phone;
    private String senha;
    private String numeroCartao;
    private String dataRequisicao;
    /**
     * Unlike cards there is no default, so this stays null until setCardsError is called.
     */
    private ArrayList<CardModel> cardsError;

    public void setCards(ArrayList<CardModel> itens) {
        cards = itens;
    }

    public ArrayList<CardModel> getCards() {
        return cards;
    }

    public void setDDD(String ddd) {
        this.ddd = ddd;
    }

    public String getDDD() {
        return ddd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getSenha() {
        return senha;
    }

    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    public String getNumeroCartao() {
        return this.numeroCartao;
    }

    public void setDataRequisicao(String dataRequisicao) {
        this.dataRequisicao = dataRequisicao;
    }

    public String getDataRequisicao() {
        return dataRequisicao;
    }

    /**
     * Walks cards in order and keeps those flagged "S", ignoring case; flags S, N, s keep the
     * first and third. The returned list is new and holds what clone() returns for each match.
     */
    public ArrayList<CardModel> getSelectedCards()
    {
        ArrayList<CardModel> cards = getCards();
        ArrayList<CardModel> filterCards = new ArrayList<>();
        for(CardModel cardModel : cards)
        {
            if(cardModel.getIndicadorAlertas().equalsIgnoreCase("S")) {
                filterCards.add(cardModel.clone());
            }
        }

        return filterCards;
    }

    public ArrayList<CardModel> getCardsError() {
        return cardsError;
    }

    public void setCardsError(ArrayList<CardModel> cardsError) {
        this.cardsError = cardsError;
    }
}
