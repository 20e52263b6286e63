/*
 * Gson-mapped record of an index plus a card's final number and name, keyed as annotated.
 */
package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

public class OcorrenciaHelper {

    @SerializedName("indice")
    public String indice;

    @SerializedName("NroFinalCartao")
    public String NroFinalCartao;

    @SerializedName("NomeCartao")
    public String NomeCartao;

}
