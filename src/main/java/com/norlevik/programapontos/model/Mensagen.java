/*
 * Gson mapping for one message entry with a response code, an api name and a response body, each
 * read from its snake_case JSON key.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mensagen {

    /**
     * Integer rather than int, so a missing key leaves null instead of 0.
     */
    @SerializedName("codigo_resposta")
    @Expose
    private Integer codigoResposta;
    @SerializedName("api")
    @Expose
    private String api;
    /**
     * Kept as raw text; nothing here parses the body.
     */
    @SerializedName("corpo_resposta")
    @Expose
    private String corpoResposta;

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

    public String getCorpoResposta() {
        return corpoResposta;
    }

    public void setCorpoResposta(String corpoResposta) {
        this.corpoResposta = corpoResposta;
    }
}
