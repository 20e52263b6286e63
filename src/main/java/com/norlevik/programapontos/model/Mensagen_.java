/*
 * Same mapping as Mensagen without corpo_resposta; StatusPonto holds a list of these.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mensagen_ {

    @SerializedName("codigo_resposta")
    @Expose
    private Integer codigoResposta;
    @SerializedName("api")
    @Expose
    private String api;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Integer getCodigoResposta() {
        return codigoResposta;
    }

    public void setCodigoResposta(Integer codigoResposta) {
        this.codigoResposta = codigoResposta;
    }

}
