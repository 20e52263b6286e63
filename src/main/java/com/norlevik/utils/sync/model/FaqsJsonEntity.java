/*
 * Models one FAQ entry as Gson reads and writes it, including its nested link and channel lists.
 * Two extra fields, filtro and isAssunto, carry no JSON annotations and hold state for callers.
 * The class implements Serializable so entries can also go through Java serialization.
 */
package com.norlevik.utils.sync.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FaqsJsonEntity extends JsonDefault implements Serializable {

    /**
     * JsonDefault is not Serializable, so Java serialization stores only the fields declared here.
     * Inherited fields come back null, because JsonDefault's no-arg constructor runs on read.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("pergunta")
    private String pergunta;
    @Expose
    @SerializedName("resposta")
    private String resposta;
    @Expose
    @SerializedName("assunto")
    private String assunto;
    @Expose
    @SerializedName("produto")
    private String produto;
    /**
     * Being a primitive, this is false when the "possui_relacionadas" key is absent, and Gson
     * always writes it.
     */
    @Expose
    @SerializedName("possui_relacionadas")
    private boolean possuiRelacionadas;
    @Expose
    @SerializedName("id_relacionadas")
    private String idRelacionadas;
    @Expose
    @SerializedName("condicao_fale_conosco")
    private String faleConosco;
    /**
     * Gson builds each list element from a nested JSON object. If the key is missing, the list
     * stays null rather than empty.
     */
    @Expose
    @SerializedName("links")
    private List<LinksFaqsJsonEntity> links;
    @Expose
    @SerializedName("canais_disponiveis")
    private List<CanaisDisponiveisFaqsJsonEntity> canaisDisponiveis;

    private String filtro;
    private boolean isAssunto;

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPergunta() {
        return pergunta;
    }

    public void setPergunta(String pergunta) {
        this.pergunta = pergunta;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public boolean isPossuiRelacionadas() {
        return possuiRelacionadas;
    }

    public void setPossuiRelacionadas(boolean possuiRelacionadas) {
        this.possuiRelacionadas = possuiRelacionadas;
    }

    public String getIdRelacionadas() {
        return idRelacionadas;
    }

    public void setIdRelacionadas(String idRelacionadas) {
        this.idRelacionadas = idRelacionadas;
    }

    public String getFaleConosco() {
        return faleConosco;
    }

    public void setFaleConosco(String faleConosco) {
        this.faleConosco = faleConosco;
    }

    public List<LinksFaqsJsonEntity> getLinks() {
        return links;
    }

    public void setLinks(List<LinksFaqsJsonEntity> links) {
        this.links = links;
    }

    public List<CanaisDisponiveisFaqsJsonEntity> getCanaisDisponiveis() {
        return canaisDisponiveis;
    }

    public void setCanaisDisponiveis(List<CanaisDisponiveisFaqsJsonEntity> canaisDisponiveis) {
        this.canaisDisponiveis = canaisDisponiveis;
    }

    /**
     * The name setAssunto is overloaded: the String version sets the assunto text, and this
     * boolean version sets the isAssunto flag.
     */
    public boolean isAssunto() {
        return isAssunto;
    }

    public void setAssunto(boolean isAssunto) {
        this.isAssunto = isAssunto;
    }

}
