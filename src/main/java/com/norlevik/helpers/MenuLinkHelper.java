/*
 * Carries a menu list plus account and card attributes that Gson maps from the JSON keys named in
 * each annotation. The three boolean methods turn single-letter flag strings into yes/no answers,
 * and toString concatenates the menu entries.
 */
package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuLinkHelper {

    /**
     * Without an annotation Gson uses the field name, so this list maps from a key called "Menus".
     */
    private ArrayList<ItemLinkHelper> Menus;

    @SerializedName("ILCP_ListaNomes")
    public String ILCP_ListaNomes;

    @SerializedName("Correntista")
    public String correntista;

    @SerializedName("Titularidade")
    public String titularidade;

    @SerializedName("CPF")
    public String cpf;

    @SerializedName("CPF_CRIPT")
    public String CPF_CRIPT;

    @SerializedName("BANDEIRA")
    public String bandeira;

    @SerializedName("NOME_CARTAO_CREDITO")
    public String nomeCartaoCredito;

    @SerializedName("Status_Dispositivo")
    public String statusDispositivo;

    @SerializedName("Mensagem_Token")
    public String mensagemToken;

    @SerializedName("Habilita_Token")
    public String habilitaToken;

    @SerializedName("Semente_Cadastro")
    public String semente;

    @SerializedName("Data_Boa")
    public String dataBoa;

    @SerializedName("DNCARTAO")
    public String dnCartao;

    public ArrayList<ItemLinkHelper> getMenus() {
        return Menus;
    }

    public void setMenus(ArrayList<ItemLinkHelper> menus) {
        Menus = menus;
    }

    @Override
    public String toString() {
        String menusStr = new String();
        // Entries are wrapped in braces with no separator, and the list must be set first.
        for (ItemLinkHelper item : Menus) {
            menusStr = menusStr + "{" + item.toString() + "}";
        }
        return menusStr;
    }

    /**
     * @return true se o cartão estiver na cesta boa de segurança
     */
    public boolean isCestaBoaDeSeguranca() {
        // Comparing from the literal side means a missing field (null) gives false rather than
        // throwing.
        return "S".equals(dataBoa);
    }

    /**
     * @return true se for correntista
     */
    public boolean isCorrentista() {
        return "S".equals(correntista);
    }

    /**
     * @return true se for titular
     */
    public boolean isTitular() {
        return "T".equals(titularidade);
    }
}
