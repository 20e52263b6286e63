package com.norlevik.pecaja.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Service status block with a success flag, messages and request time. All three fields are
 * wrapper or reference types and stay null when their keys are absent.
 * Moved out of ProdutosComparados (where nothing used it) as the "status_servico" of
 * PecajaProdutosComparadosContainer; its messages keep the snake_case ProdutosComparados.Mensagen.
 */
public class StatusServico implements Serializable
{

    /**
     * Boolean, not boolean, so a missing "sucesso" key gives null instead of false. Unboxing
     * it directly in a condition throws NullPointerException in that case.
     */
    @SerializedName("sucesso")
    @Expose
    private Boolean sucesso;
    @SerializedName("mensagens")
    @Expose
    private List<ProdutosComparados.Mensagen> mensagens = new ArrayList<ProdutosComparados.Mensagen>();
    /**
     * Kept as the raw text from the JSON. No date parsing or format check happens here.
     */
    @SerializedName("data_requisicao")
    @Expose
    private String dataRequisicao;
    private final static long serialVersionUID = 1L;

    /**
     * 
     * @return
     *     The sucesso
     */
    public Boolean getSucesso() {
        return sucesso;
    }

    /**
     * 
     * @param sucesso
     *     The sucesso
     */
    public void setSucesso(Boolean sucesso) {
        this.sucesso = sucesso;
    }

    /**
     * 
     * @return
     *     The mensagens
     */
    public List<ProdutosComparados.Mensagen> getMensagens() {
        return mensagens;
    }

    /**
     * 
     * @param mensagens
     *     The mensagens
     */
    public void setMensagens(List<ProdutosComparados.Mensagen> mensagens) {
        this.mensagens = mensagens;
    }

    /**
     * 
     * @return
     *     The dataRequisicao
     */
    public String getDataRequisicao() {
        return dataRequisicao;
    }

    /**
     * 
     * @param dataRequisicao
     *     The data_requisicao
     */
    public void setDataRequisicao(String dataRequisicao) {
        this.dataRequisicao = dataRequisicao;
    }

}
