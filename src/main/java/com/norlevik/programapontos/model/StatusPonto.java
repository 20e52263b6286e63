/*
 * Status block of a points entry: a success flag, the request date as text and a list of Mensagen_
 * messages.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusPonto {

    @SerializedName("mensagens")
    @Expose
    private List<Mensagen_> mensagens = new ArrayList<Mensagen_>();
    @SerializedName("data_requisicao")
    @Expose
    private String dataRequisicao;
    /**
     * Boolean has three states here: true, false, or null when the key is absent.
     */
    @SerializedName("sucesso")
    @Expose
    private Boolean sucesso;

    public Boolean getSucesso() {
        return sucesso;
    }

    public void setSucesso(Boolean sucesso) {
        this.sucesso = sucesso;
    }

    public List<Mensagen_> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<Mensagen_> mensagens) {
        this.mensagens = mensagens;
    }

    public String getDataRequisicao() {
        return dataRequisicao;
    }

    public void setDataRequisicao(String dataRequisicao) {
        this.dataRequisicao = dataRequisicao;
    }

}
