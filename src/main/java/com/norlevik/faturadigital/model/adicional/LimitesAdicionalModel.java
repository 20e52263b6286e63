/*
 * Carries the spending and cash limits of one card record as Gson-bound strings, together with org
 * and nome_cartao. The getters and setters store and return values unchanged, with no parsing or
 * validation.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LimitesAdicionalModel {

    @SerializedName("org")
    @Expose
    private String org;
    @SerializedName("nome_cartao")
    @Expose
    private String nomeCartao;
    /**
     * All limits are strings, so comparing a total with its available amount needs parsing first.
     * Compared as text, "900" sorts after "1000".
     */
    @SerializedName("limite_gastos")
    @Expose
    private String limiteGastos;
    @SerializedName("limite_cash_nacional_total")
    @Expose
    private String limiteCashNacionalTotal;
    @SerializedName("limite_gasto_disponivel")
    @Expose
    private String limiteGastoDisponivel;
    @SerializedName("limite_cash_nacional_total_disponivel")
    @Expose
    private String limiteCashNacionalTotalDisponivel;

    /**
     *
     * @return
     * The org
     */
    public String getOrg() {
        return org;
    }

    /**
     *
     * @param org
     * The org
     */
    public void setOrg(String org) {
        this.org = org;
    }

    /**
     *
     * @return
     * The nomeCartao
     */
    public String getNomeCartao() {
        return nomeCartao;
    }

    /**
     *
     * @param nomeCartao
     * The nome_cartao
     */
    public void setNomeCartao(String nomeCartao) {
        this.nomeCartao = nomeCartao;
    }

    /**
     *
     * @return
     * The limiteGastos
     */
    public String getLimiteGastos() {
        // Returns the limit text exactly as received; it is null when the key was absent.
        return limiteGastos;
    }

    /**
     *
     * @param limiteGastos
     * The limite_gastos
     */
    public void setLimiteGastos(String limiteGastos) {
        // Accepts any string; no numeric check is made.
        this.limiteGastos = limiteGastos;
    }

    /**
     *
     * @return
     * The limiteCashNacionalTotal
     */
    public String getLimiteCashNacionalTotal() {
        return limiteCashNacionalTotal;
    }

    /**
     *
     * @param limiteCashNacionalTotal
     * The limite_cash_nacional_total
     */
    public void setLimiteCashNacionalTotal(String limiteCashNacionalTotal) {
        this.limiteCashNacionalTotal = limiteCashNacionalTotal;
    }

    /**
     *
     * @return
     * The limiteGastoDisponivel
     */
    public String getLimiteGastoDisponivel() {
        // The class keeps no link between this value and limiteGastos, so consistency between the
        // two depends on the source.
        return limiteGastoDisponivel;
    }

    /**
     *
     * @param limiteGastoDisponivel
     * The limite_gasto_disponivel
     */
    public void setLimiteGastoDisponivel(String limiteGastoDisponivel) {
        this.limiteGastoDisponivel = limiteGastoDisponivel;
    }

    /**
     *
     * @return
     * The limiteCashNacionalTotalDisponivel
     */
    public String getLimiteCashNacionalTotalDisponivel() {
        // Returns the raw available-cash text, null if missing.
        return limiteCashNacionalTotalDisponivel;
    }

    /**
     *
     * @param limiteCashNacionalTotalDisponivel
     * The limite_cash_nacional_total_disponivel
     */
    public void setLimiteCashNacionalTotalDisponivel(String limiteCashNacionalTotalDisponivel) {
        // Stores the value unchanged, like every setter in this class.
        this.limiteCashNacionalTotalDisponivel = limiteCashNacionalTotalDisponivel;
    }

}
