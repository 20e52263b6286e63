package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * INDMOVIMENTACAO of a group of entries: its DESCRICAO names the block, e.g.
 * "MOVIMENTAÇÕES NACIONAIS".
 */
public class IndMovimentacaoAdicionalModel {

    @SerializedName("DESCRICAO")
    @Expose
    private String descricao;

    public String getDescricao() {
        return descricao;
    }
}
