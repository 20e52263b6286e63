package com.norlevik.localnotification.model;

import com.google.gson.annotations.SerializedName;

/**
 * Datas de fechamento e vencimento da fatura de um cartão, guardadas em JSON (dentro de
 * FechaPagaFaturaModel) para as notificações locais.
 */
public class FechaPagaFaturaCartaoModel {

    @SerializedName("cpf")
    private String cpf;

    @SerializedName("numero_cartao")
    private String numero_cartao;

    @SerializedName("nome_cartao")
    private String nome_cartao;

    @SerializedName("data_fechamento")
    private String data_fechamento;

    @SerializedName("data_vencimento")
    private String data_vencimento;

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNumero_cartao() {
        return numero_cartao;
    }

    public void setNumero_cartao(String numero_cartao) {
        this.numero_cartao = numero_cartao;
    }

    public String getNome_cartao() {
        return nome_cartao;
    }

    public void setNome_cartao(String nome_cartao) {
        this.nome_cartao = nome_cartao;
    }

    public String getData_fechamento() {
        return data_fechamento;
    }

    public void setData_fechamento(String data_fechamento) {
        this.data_fechamento = data_fechamento;
    }

    public String getData_vencimento() {
        return data_vencimento;
    }

    public void setData_vencimento(String data_vencimento) {
        this.data_vencimento = data_vencimento;
    }
}
