package com.norlevik.utils.sync.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A service channel listed under a FAQ answer ("canais_disponiveis"): its name and the HTML text
 * explaining how to use it.
 */
public class CanaisDisponiveisFaqsJsonEntity extends JsonDefault implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("canal")
    private String canal;
    @Expose
    @SerializedName("texto_explicativo")
    private String textoExplicativo;

    public String getCanal() {
        return canal;
    }

    public String getTextoExplicativo() {
        return textoExplicativo;
    }
}
