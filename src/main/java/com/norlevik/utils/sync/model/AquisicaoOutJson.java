/*
 * Carries four string values for a Gson JSON payload, alongside the shared fields inherited from
 * JsonDefault. Setters store values as given, without checks, so an unset field stays null and
 * Gson leaves it out by default.
 */
package com.norlevik.utils.sync.model;

import com.google.gson.annotations.SerializedName;

public class AquisicaoOutJson extends JsonDefault {


    private String cpf;
    @SerializedName("id_aquisicao")
    private String idAquisicao;
    @SerializedName("dados_proposta")
    private String dadosProposta;
@SerializedName("dados_formalizacao")
    private String dadosFormalizacao;

    public void setCpf(String cpf){
        this.cpf = cpf;
    }
    public String getCpf(){
        return cpf;
    }

    public void setIdAquisicao(String idAquisicao) {
        this.idAquisicao = idAquisicao;
    }
    public void setDadosProposta(String dadosProposta) {
        this.dadosProposta = dadosProposta;
    }

    public String getIdAquisicao() {
        return idAquisicao;
    }

    public String getDadosProposta() {
        return dadosProposta;
    }


    public void setDadosFormalizacao(String dadosFormalizacao) {
        this.dadosFormalizacao = dadosFormalizacao;
    }

    public String getDadosFormalizacao() {
        return dadosFormalizacao;
}
}
