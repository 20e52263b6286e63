/*
 * Holds the total of charges and service fees for an invoice, with its sign kept as a separate
 * string, plus the itemized breakdown, all mapped from snake_case JSON keys.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TotalEncargosServicos implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("sinal_total_encargos_servicos")
    private String sinalTotalEncargosServicos;

    @SerializedName("total_encargos_servicos")
    private Double totalEncargosServicos;

    /**
     * Starts as an empty list, so a response without this key still yields a usable list; a setter
     * call or an explicit JSON null can still make it null.
     */
    @SerializedName("total_encargos_servicos_detalhes")
    private List<TotalEncargosServicosDetalhe> totalEncargosServicosDetalhes = new ArrayList<TotalEncargosServicosDetalhe>();

    public String getSinalTotalEncargosServicos() {
        return sinalTotalEncargosServicos;
    }

    public void setSinalTotalEncargosServicos(String sinalTotalEncargosServicos) {
        this.sinalTotalEncargosServicos = sinalTotalEncargosServicos;
    }

    public Double getTotalEncargosServicos() {
        return totalEncargosServicos;
    }

    public void setTotalEncargosServicos(Double totalEncargosServicos) {
        this.totalEncargosServicos = totalEncargosServicos;
    }

    /**
     * Unlike SaldoFaturaAnteriorModel, the amount here is already a Double, and
     * Utils.getDoubleWithSign combines it with the sign string; a missing amount reaches that call
     * as null.
     */
    public Double getTotalEncargosServicosWithSign() {
        return Utils.getDoubleWithSign(sinalTotalEncargosServicos, totalEncargosServicos);
    }

    public List<TotalEncargosServicosDetalhe> getTotalEncargosServicosDetalhes() {
        return totalEncargosServicosDetalhes;
    }

    public void setTotalEncargosServicosDetalhes(List<TotalEncargosServicosDetalhe> totalEncargosServicosDetalhes) {
        this.totalEncargosServicosDetalhes = totalEncargosServicosDetalhes;
    }
}
