/*
 * Turns card-limit data from a JSON object into formatted money strings. Each amount setter keeps
 * only digits, commas and periods, reads the result as cents, divides by 100 and stores the text
 * from MoneyUtils.formatReais. If parsing fails, the setter logs the error and stores a formatted
 * 0. parseJson drives the setters in order, and the isBlack flag makes the getters hide every
 * stored amount.
 */
package com.norlevik.model;

import android.util.Log;

import com.norlevik.utils.MoneyUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Limite implements Serializable {

    private static final long serialVersionUID = 591194024736465246L;
    private String nomeCartao;
    private String limiteDisponivel;
    private String limiteTotal;
    private String limiteUtilizado;
    private String limiteSaqueDisponivel;
    private String limiteSaqueTotalDisponivel;
    private String org;
    /**
     * Boxed Boolean that starts false; when true, the getters return placeholder text instead of
     * the stored amounts.
     */
    private Boolean isBlack = false;

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getNomeCartao() {
        return nomeCartao;
    }

    public void setNomeCartao(String nomeCartao) {
        this.nomeCartao = nomeCartao;
    }

    /**
     * The used amount and both cash amounts read flexível when isBlack is set, while the available
     * and total limits read as an empty string.
     */
    public String getLimiteUtilizado() {
        return isBlack ? "flexível" : limiteUtilizado;
    }

    public String getLimiteSaqueTotal() {
        return isBlack ? "flexível" : limiteSaqueTotalDisponivel;
    }

    public void setLimiteSaqueTotal(String limiteCashNacionalTotal) {

        // Example: "12345" becomes 12345 / 100 = 123.45 before formatting. A comma left in, as in
        // "1.234,56", makes parseDouble throw, so amount stays 0 and 0 is formatted. The strip
        // runs outside the try.
        String valorFormatado = limiteCashNacionalTotal.replaceAll("[^0-9,.]", "");

        double amount = 0;

        try {
            amount = Double.parseDouble(valorFormatado);
            amount = amount/100;
        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteSaqueTotalDisponivel = MoneyUtils.formatReais(amount, 2, true);
    }

    public String getLimiteDisponivel() {
        return isBlack ? "" : limiteDisponivel;
    }

    public void setLimiteDisponivel(String limiteGastoDisponivel) {

        // Same cents conversion as the other amount setters; the field holds formatted text, not a
        // number.
        String valorFormatado = limiteGastoDisponivel.replaceAll("[^0-9,.]", "");

        double amount = 0;

        try {
            amount = Double.parseDouble(valorFormatado);
            amount = amount/100;
        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteDisponivel = MoneyUtils.formatReais(amount, 2, true);
    }

    public String getLimiteSaqueDisponivel() {
        return isBlack ? "flexível" : limiteSaqueDisponivel;
    }

    public void setLimiteSaqueDisponivel(String limiteCashNacionalTotal) {

        String valorFormatado = limiteCashNacionalTotal.replaceAll("[^0-9,.]", "");

        double amount = 0;

        try {
            amount = Double.parseDouble(valorFormatado);
            amount = amount/100;
        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteSaqueDisponivel = MoneyUtils.formatReais(amount, 2, true);
    }

    public void setLimiteTotal(String limiteTotal) {

        String valorFormatado = limiteTotal.replaceAll("[^0-9,.]", "");

        double amount = 0;

        try {
            amount = Double.parseDouble(valorFormatado);
            amount = amount/100;
        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteTotal = MoneyUtils.formatReais(amount, 2, true);
    }

    public String getLimiteTotal() {
        return isBlack ? "" : limiteTotal;
    }

    public void setLimiteUtilizado(String limiteTotal, String limiteDisponivel) {

        // A null or empty input skips the strip and goes to parseDouble as it is. Both cases throw
        // there and are caught, so the used amount falls back to a formatted 0.
        if(limiteTotal != null && !"".equals(limiteTotal)) {
            limiteTotal = limiteTotal.replaceAll("[^0-9,.]", "");
        }

        if(limiteDisponivel != null && !"".equals(limiteDisponivel)) {
            limiteDisponivel = limiteDisponivel.replaceAll("[^0-9,.]", "");
        }

        double amount = 0;

        try {
            double limiteTotalAmount = Double.parseDouble(limiteTotal);
            double limiteDisponivelAmount = Double.parseDouble(limiteDisponivel);

            limiteTotalAmount = limiteTotalAmount / 100;
            limiteDisponivelAmount = limiteDisponivelAmount / 100;

            // Example: total "500000" and available "120000" give 5000.00 - 1200.00 = 3800.00; a
            // negative difference is clamped to 0.
            amount = limiteTotalAmount - limiteDisponivelAmount;
            if(amount < 0) {
                amount = 0;
            }
        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteUtilizado = MoneyUtils.formatReais(amount, 2, true);
    }

    public Boolean getIsBlack() {
        return isBlack;
    }

    public void setIsblack(Boolean isBlack) {
        this.isBlack = isBlack;
    }

    public void parseJson(JSONObject jsonRetorno) {
        try {
            this.setOrg(jsonRetorno.getString("org"));
            this.setNomeCartao(jsonRetorno.getString("nome_cartao"));
            String limiteTotal = jsonRetorno.getString("limite_gastos");
            String limiteGastoDisponivel = jsonRetorno.getString("limite_gasto_disponivel");
            // If the spending limit equals this exact string, only isBlack is set, and none of the
            // amount or cash keys are read or stored.
            if(limiteTotal.equals("99999999999999999")){
                this.setIsblack(true);
            }else {
                this.setLimiteTotal(limiteTotal);
                this.setLimiteDisponivel(limiteGastoDisponivel);
                // Gets the raw JSON strings rather than the stored fields, because the formatted
                // text could not be parsed back.
                this.setLimiteUtilizado(limiteTotal, limiteGastoDisponivel);
                // The cash keys are read only after the spend values are stored. A missing key
                // throws JSONException, which leaves the spend values set and the cash values
                // null.
                String limiteSaqueDisponivel =jsonRetorno.getString("limite_cash_nacional_total_disponivel");
                String limiteCashNacionalTotal = jsonRetorno.getString("limite_cash_nacional_total");
                this.setLimiteSaqueDisponivel(limiteSaqueDisponivel);
                this.setLimiteSaqueTotal(limiteCashNacionalTotal);
            }
        } catch (JSONException e) {
            Log.e("PARSE DADOS LIMITE ADICIONAL", e.getMessage(), e);
        }
    }
}
