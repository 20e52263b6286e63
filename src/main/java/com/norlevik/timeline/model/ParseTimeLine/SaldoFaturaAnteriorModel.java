/*
 * Holds the previous-invoice balance: the previous total with a separate sign string, the amount
 * paid, the last payment date and the list of credits and payments, all mapped from snake_case
 * JSON keys. The WithSign getters turn the text amounts into signed numbers through
 * Utils.getDoubleWithSign.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class SaldoFaturaAnteriorModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("sinal_total_fatura_anterior")
    private String sinalTotalFaturaAnterior;

    @SerializedName("total_fatura_anterior")
    private String	totalFaturaAnterior;

    @SerializedName("total_pagamento_fatura")
    private String	totalPagamentoFatura;

    @SerializedName("data_ultimo_pagamento")
    private String 	dataUltimoPagamento;

    @SerializedName("creditos_pagamentos")
    private ArrayList<CreditosPagamentosModel> creditosPagamentos;

    public String getSinalTotalFaturaAnterior() {
        return sinalTotalFaturaAnterior;
    }

    public String getTotalFaturaAnterior() {
        return totalFaturaAnterior;
    }

    public Double getTotalFaturaAnteriorWithSign() {
        return Utils.getDoubleWithSign(sinalTotalFaturaAnterior, totalFaturaAnterior);
    }

    public String getTotalPagamentoFatura() {
        return totalPagamentoFatura;
    }

    /**
     * Passes no sign, so the payment total is converted as it stands; TimeLineModel uses this
     * result as the value of its synthetic paid entry.
     */
    public Double getTotalPagamentoFaturaWithSign() {
        return Utils.getDoubleWithSign(null, totalPagamentoFatura);
    }

    public ArrayList<CreditosPagamentosModel> getCreditos_pagamentos() {
        return this.creditosPagamentos;
    }

    public String getDataUltimoPagamento() {
        return dataUltimoPagamento;
    }

    public SaldoFaturaAnteriorModel() {}

    /**
     * Leaves the sign null, so getTotalFaturaAnteriorWithSign then receives no sign for the
     * previous total.
     */
    public SaldoFaturaAnteriorModel(String total_fatura_anterior, String total_pagamento_fatura,
                                    String data_ultimo_pagamento, ArrayList<CreditosPagamentosModel> creditos_pagamentos){
        this.totalFaturaAnterior = total_fatura_anterior;
        this.totalPagamentoFatura = total_pagamento_fatura;
        this.dataUltimoPagamento = data_ultimo_pagamento;
        this.creditosPagamentos = creditos_pagamentos;
    }

}
