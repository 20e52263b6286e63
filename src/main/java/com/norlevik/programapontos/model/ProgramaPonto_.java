/*
 * Balance details of one rewards program: name, numeric code, current balance, balance to be
 * released, balance to expire with its date, and a message. Serializable lets the object go
 * through Java serialization; with no serialVersionUID declared, the JVM derives one from the
 * class shape, so adding or renaming fields breaks reading older serialized data.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramaPonto_ implements Serializable{

    @SerializedName("nome_programa_recompensas")
    @Expose
    private String nomeProgramaRecompensas;
    @SerializedName("codigo_programa_recompensas")
    @Expose
    private Integer codigoProgramaRecompensas;
    /**
     * Balances are Integer, so any missing key stays null; callers must check before unboxing or
     * doing arithmetic, or they get a NullPointerException.
     */
    @SerializedName("saldo_atual")
    @Expose
    private Integer saldoAtual;
    @SerializedName("saldo_liberar")
    @Expose
    private Integer saldoLiberar;
    @SerializedName("saldo_expirar")
    @Expose
    private Integer saldoExpirar;
    /**
     * Stored as the text from the JSON; no date parsing happens in this class.
     */
    @SerializedName("data_saldo_expirar")
    @Expose
    private String dataSaldoExpirar;
    @SerializedName("mensagem")
    @Expose
    private String mensagem;

    public String getNomeProgramaRecompensas() {
        return nomeProgramaRecompensas;
    }

    public void setNomeProgramaRecompensas(String nomeProgramaRecompensas) {
        this.nomeProgramaRecompensas = nomeProgramaRecompensas;
    }

    public Integer getCodigoProgramaRecompensas() {
        return codigoProgramaRecompensas;
    }

    public void setCodigoProgramaRecompensas(Integer codigoProgramaRecompensas) {
        this.codigoProgramaRecompensas = codigoProgramaRecompensas;
    }

    public Integer getSaldoAtual() {
        return saldoAtual;
    }

    public void setSaldoAtual(Integer saldoAtual) {
        this.saldoAtual = saldoAtual;
    }

    public Integer getSaldoLiberar() {
        return saldoLiberar;
    }

    public void setSaldoLiberar(Integer saldoLiberar) {
        this.saldoLiberar = saldoLiberar;
    }

    public Integer getSaldoExpirar() {
        return saldoExpirar;
    }

    public void setSaldoExpirar(Integer saldoExpirar) {
        this.saldoExpirar = saldoExpirar;
    }

    public String getDataSaldoExpirar() {
        return dataSaldoExpirar;
    }

    public void setDataSaldoExpirar(String dataSaldoExpirar) {
        this.dataSaldoExpirar = dataSaldoExpirar;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
