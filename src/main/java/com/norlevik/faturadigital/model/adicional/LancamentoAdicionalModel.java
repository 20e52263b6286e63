package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of LANCAMENTOS in an additional card's bill. Amounts stay as the server's text;
 * SINALVALOR is "D" or "C". National entries carry VALORCREDITO, international ones VALOR
 * and MOEDALOCAL.
 */
public class LancamentoAdicionalModel {

    @SerializedName("DIAMOVIMENTACAO")
    @Expose
    private String diaMovimentacao;

    @SerializedName("MESMOVIMENTACAO")
    @Expose
    private String mesMovimentacao;

    @SerializedName("DESCRICAO")
    @Expose
    private String descricao;

    @SerializedName("SINALVALOR")
    @Expose
    private String sinalValor;

    @SerializedName("VALOR")
    @Expose
    private String valor;

    @SerializedName("VALORCREDITO")
    @Expose
    private String valorCredito;

    @SerializedName("MOEDALOCAL")
    @Expose
    private String moedaLocal;

    public String getDiaMovimentacao() {
        return diaMovimentacao;
    }

    public String getMesMovimentacao() {
        return mesMovimentacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getSinalValor() {
        return sinalValor;
    }

    public String getValor() {
        return valor;
    }

    public String getValorCredito() {
        return valorCredito;
    }

    public String getMoedaLocal() {
        return moedaLocal;
    }
}
