/*
 * Builds JSON request bodies for subscribing cards to alerts or cancelling them, and filters cards
 * by their alert indicator. getJsonContratacao and getJsonCancelar both go through
 * getJsonIdCartoes, which collects card ids into an AlertasOut and serializes it with Gson.
 * Filtering reads the static sComunicacaoDigital and returns an empty list while that field is
 * null.
 */
package com.norlevik.comunicacaodigital.ultils;

import com.google.gson.Gson;
import com.norlevik.comunicacaodigital.model.AlertasOut;
import com.norlevik.comunicacaodigital.model.ComunicacaoModel;
import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class ComunicacaoDigitalServices {
    /**
     * Static, so one value is shared by every instance and read by getCartoesFiltrado.
     */
    public static ComunicacaoModel sComunicacaoDigital;

    public String getJsonContratacao(ArrayList<CardModel> listaCartoes, String ddd, String celular, String cliente_correntista){
        return getJsonIdCartoes(listaCartoes, ddd, celular,  cliente_correntista,ComunicacaoDigitalConstants.CONTRATAR);
    }
    public String getJsonCancelar(ArrayList<CardModel> listaCartoes){
        // The empty strings only fill the signature; the cancel branch never copies them into the
        // body.
        return getJsonIdCartoes(listaCartoes,"","","",ComunicacaoDigitalConstants.CANCELAR);
    }

    /**
     * The indicator is compared with "S" ignoring case and any other value gives the cancel form.
     * Cards with ids "3" and "7" and indicator "N" produce {"id_cartao":["3","7"]}; with "S" the
     * ddd, phone and cliente_correntista fields are added. A null card list gives an empty id
     * array.
     */
    public String getJsonIdCartoes(ArrayList<CardModel> listaCartoes, String ddd, String celular, String cliente_correntista, String indicador) {

        ArrayList<String> id_cartao = new ArrayList<String>();

        if (listaCartoes != null) {
            for (int i = 0; i < listaCartoes.size(); i++) {
                id_cartao.add(listaCartoes.get(i).getIdCartao());
            }
        }

        String jsonRepresentation;
        Gson gson = new Gson();
        if(indicador.equalsIgnoreCase(ComunicacaoDigitalConstants.CONTRATAR)) {
            AlertasOut mAlert = new AlertasOut();
            mAlert.setLista(id_cartao);
            mAlert.setDdd_celular(ddd);
            mAlert.setCelular(celular);
            mAlert.setCliente_correntista(cliente_correntista);
            jsonRepresentation = gson.toJson(mAlert);
        }else{
            AlertasOut mAlert = new AlertasOut();
            mAlert.setLista(id_cartao);
            jsonRepresentation = gson.toJson(mAlert);
        }
        return jsonRepresentation.toString();
    }

    /**
     * Keeps, in their original order, the same card objects whose indicator equals the argument
     * ignoring case; passing CONTRATAR returns cards flagged "S" or "s".
     */
    public ArrayList<CardModel> getCartoesFiltrado(String indicador){
        ArrayList<CardModel> listaCartoes = new ArrayList<>();
        if(sComunicacaoDigital != null){
            ArrayList<CardModel> listaCartoesCompleta =  sComunicacaoDigital.getCartoes_alertas();
            for (int i = 0; i < listaCartoesCompleta.size(); i++) {
                if(listaCartoesCompleta.get(i).getIndicadorAlertas().equalsIgnoreCase(indicador)){
                    listaCartoes.add(listaCartoesCompleta.get(i));
                }
            }
        }
        return listaCartoes;
    }

    // Builds sample cards for testing
    private ArrayList<CardModel> getCards(boolean isContratar)
    {
        ArrayList<CardModel> cards = new ArrayList<>();
        for(int i =0; i < 6; i++)
        {
            String tipoCartao;
            boolean isPar = i % 2 == 0;

            if(isPar) {
                tipoCartao = "Itau Card Master " + i;
            } else {
                tipoCartao = "Itau Card Master Blaster " + i;
            }

            // Even i gets 0.0 and odd i gets i*1000, e.g. i=5 gives "5000.0"; i=3 and i=4 are then
            // overridden to 3.9 with a longer name.
            double valorServico = isPar ? 0.0 : (i * 1000);
            if(i > 2 && i < 5)
            {
                valorServico = 3.9;
                tipoCartao = "Itau Card [" + i + "] Master Blaster Platinum ";
            }

            CardModel cardModel = new CardModel();
            // Even i adds 1234 and odd i adds 5432 before turning the sum into text, so i=3 gives
            // "5435", which is also reused as the card number.
            cardModel.setCodigoProduto("" + (isPar ? i + 1234 : i + 5432));
            cardModel.setIdCartao("" + i);
            cardModel.setIndicadorAlertas(isContratar ? "S" : "N");
            cardModel.setNomeCartao(tipoCartao);
            cardModel.setNomeCliente("João");
            cardModel.setNumeroCartao(cardModel.getCodigoProduto());
            cardModel.setTarifaAlertas("" + valorServico);
            cards.add(cardModel);
        }
        return cards;
    }
}
