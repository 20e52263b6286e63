/*
 * Holds the current (atual) and next (proxima) invoices and converts them into the timeline
 * FaturasAtualProximaModel. For each present invoice, toFaturasAtualProximaModel finds the
 * transaction group whose description names national or international movements. It turns that
 * group's items into LancamentoNacional or LancamentoInternacionalModel entries under one titled
 * group, then sums the signed group totals for the invoice header. Holder name, masked card
 * number, date and previous balance come from the invoice's DADOS, and two sections get empty
 * placeholders.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlevik.timeline.model.ParseTimeLine.CabecalhoFaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.CreditosPagamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoInternacionalModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoNacional;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoPrazoSuperior40;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosInternacionaisModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosNacionais;
import com.norlevik.timeline.model.ParseTimeLine.SaldoFaturaAnteriorModel;
import com.norlevik.timeline.model.ParseTimeLine.TotalEncargosServicos;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FaturasAtualProximaAdicionalModel {

    /**
     * Type label given to every group built here.
     */
    public static final String ADICIONAL = "Adicional";
    /**
     * Status given to the converted atual invoice; ABERTA goes to proxima.
     */
    public static final String FECHADA = "fechada";
    public static final String ABERTA = "aberta";
    /**
     * Both texts are matched as substrings of a group's movement description, so accents and
     * spacing must match the JSON text exactly.
     */
    private static final String MOVIMENTACOES_INTERNACIONAIS = "MOVIMENTAÇÕES INTERNACIONAIS";
    private static final String MOVIMENTACOES_NACIONAIS = "MOVIMENTAÇÕES NACIONAIS";

    @Expose
    @SerializedName("atual")
    private FaturaAdicionalModel atual;
    @Expose
    @SerializedName("proxima")
    private FaturaAdicionalModel proxima;

    public FaturaAdicionalModel getAtual() {
        return atual;
    }

    public void setAtual(FaturaAdicionalModel atual) {
        this.atual = atual;
    }

    public FaturaAdicionalModel getProxima() {
        return proxima;
    }

    public void setProxima(FaturaAdicionalModel proxima) {
        this.proxima = proxima;
    }

    /**
     * Each present invoice must have DADOS and RESUMOFATURA set, because both are dereferenced
     * directly; FaturaPDFAdicionalModel.fromJson already nulls invoices lacking DADOS or
     * NUMEROFINALCARTAO. An absent invoice becomes null in its slot of the result.
     */
    public FaturasAtualProximaModel toFaturasAtualProximaModel() {
        FaturaModel atual = null;
        FaturaModel proxima = null;

        if (this.getAtual() != null) {
            List<LancamentosNacionais> lancamentosNacionais = getLancamentosNacionais(this.getAtual());
            List<LancamentosInternacionaisModel> lancamentosInternacionais = getLancamentosInternacionais(this.getAtual());

            // The lists are built first because the header needs their sums, and the same lists
            // are then passed into the FaturaModel.
            Double somaLancamentosNacionais = somaLancamentosNacionais(lancamentosNacionais);
            Double somaLancamentosInternacionaisDolar = somaLancamentosInternacionaisDolar(lancamentosInternacionais);

            atual = new FaturaModel(
                    FECHADA,
                    getAtual().getDados().getNomeTitular(),
                    getSaldoFaturaAnterior(getAtual()),
                    getCabecalhoFatura(getAtual(), somaLancamentosNacionais, somaLancamentosInternacionaisDolar),
                    "****.****.****." + getAtual().getDados().getNumeroFinalCartao(),
                    getAtual().getDados().getDataFatura(),
                    lancamentosNacionais,
                    lancamentosInternacionais,
                    new LancamentoPrazoSuperior40(),
                    new TotalEncargosServicos()
            );
        }

        if (this.getProxima() != null) {
            List<LancamentosNacionais> lancamentosNacionais = getLancamentosNacionais(this.getProxima());
            List<LancamentosInternacionaisModel> lancamentosInternacionais = getLancamentosInternacionais(this.getProxima());
            Double somaLancamentosNacionais = somaLancamentosNacionais(lancamentosNacionais);
            Double somaLancamentosInternacionaisDolar = somaLancamentosInternacionaisDolar(lancamentosInternacionais);

            proxima = new FaturaModel(
                    ABERTA,
                    getProxima().getDados().getNomeTitular(),
                    getSaldoFaturaAnterior(getProxima()),
                    getCabecalhoFatura(getProxima(), somaLancamentosNacionais, somaLancamentosInternacionaisDolar),
                    "****.****.****." + getProxima().getDados().getNumeroFinalCartao(),
                    getProxima().getDados().getDataFatura(),
                    lancamentosNacionais,
                    lancamentosInternacionais,
                    new LancamentoPrazoSuperior40(),
                    new TotalEncargosServicos()
            );
        }
        return new FaturasAtualProximaModel(atual, proxima);
    }

    /**
     * Returns an empty list when no group matches, otherwise exactly one titled group holding
     * every item of the first match. Each signed value comes from Utils.getDoubleValueWithSign
     * over getValor. An item keeps the absolute value with "-" for sign C and "+" otherwise, while
     * the group stores the absolute sum and its sign. Example: signed values 100.0 and -30.0 give
     * soma 70.0, so the group gets "+" and 70.0; -50.0 alone gives "-" and 50.0.
     */
    private List<LancamentosInternacionaisModel> getLancamentosInternacionais(FaturaAdicionalModel fatura) {
        ArrayList<LancamentosInternacionaisModel> tituloLancamentosInternacionais;
        LancamentosFaturaAdicionalModel lancamentosFatura = getLancamentosFaturaAdicionalModel(fatura, MOVIMENTACOES_INTERNACIONAIS);
        if (lancamentosFatura == null){
            tituloLancamentosInternacionais = new ArrayList<>();
        }else{
            Double soma = 0.0;
            ArrayList<LancamentoInternacionalModel> lancamentosInternacionais = new ArrayList<>();
            for(LancamentoAdicionalModel lanca : lancamentosFatura.getLancamentos()){
                Double valor = Utils.getDoubleValueWithSign(lanca.getSinalValor(), lanca.getValor());
                // An item whose value is null is still listed, with a null amount, but adds
                // nothing to the sum.
                if (valor != null) {
                    soma += valor;
                }
                lancamentosInternacionais.add(
                        new LancamentoInternacionalModel(lanca.getMesMovimentacao() + "-" + lanca.getDiaMovimentacao(),
                        lanca.getDescricao(),
                        lanca.getSinalValor().equals("C") ? "-" : "+",
                        valor != null ? Math.abs(valor) : null,
                        lanca.getMoedaLocal()));
            }
            tituloLancamentosInternacionais = new ArrayList<>();
            tituloLancamentosInternacionais.add(new LancamentosInternacionaisModel(
                    lancamentosFatura.getNomeAdicional() + " - Final " + lancamentosFatura.getNumeroCartao(),
                    "+",
                    null,
                    soma >= 0 ? "+" : "-",
                    Math.abs(soma),
                    ADICIONAL,
                    lancamentosInternacionais
            ));
        }

        return tituloLancamentosInternacionais;
    }

    /**
     * Adds each group's signed dollar total. A null list or a null group total contributes 0.0, so
     * the result is never null.
     */
    private Double somaLancamentosInternacionaisDolar(List<LancamentosInternacionaisModel> lancamentosInternacionaisList) {
        Double soma;
        if (lancamentosInternacionaisList == null) {
            soma = 0.0;
        } else {
            soma = 0.0;
            for (LancamentosInternacionaisModel lancamentosInternacionais: lancamentosInternacionaisList) {
                Double valor = lancamentosInternacionais.getTotalLancamentosInternacionaisDolarWithSign();
                if (valor != null) {
                    soma += valor;
                }
            }
        }
        return soma;
    }

    /**
     * Uses the same lookup as the international version but reads getValorCredito instead of
     * getValor. It stores the signed sum directly, so a negative total stays negative while the
     * group sign is fixed at "+". Each item's amount goes through MoneyUtils.getDouble and its
     * sign through Utils.getSignStr.
     */
    private List<LancamentosNacionais> getLancamentosNacionais(FaturaAdicionalModel fatura) {
        List<LancamentosNacionais> tituloLancamentosNacionais;
        LancamentosFaturaAdicionalModel lancamentosFatura = getLancamentosFaturaAdicionalModel(fatura, MOVIMENTACOES_NACIONAIS);
        if (lancamentosFatura == null){
            tituloLancamentosNacionais = new ArrayList<>();
        }else{
            List<LancamentoNacional> lancamentosNacionais = new ArrayList<>();
            Double soma = 0.0;
            for(LancamentoAdicionalModel lanca : lancamentosFatura.getLancamentos()){
                Double valor = Utils.getDoubleValueWithSign(lanca.getSinalValor(), lanca.getValorCredito());
                if (valor != null) {
                    soma += valor;
                }
                lancamentosNacionais.add(new LancamentoNacional(
                        lanca.getMesMovimentacao() + "-" + lanca.getDiaMovimentacao(),
                        lanca.getDescricao(),
                        Utils.getSignStr(lanca.getSinalValor()),
                        MoneyUtils.getDouble(lanca.getValorCredito()),
                        lanca.getMoedaLocal()));
            }
            tituloLancamentosNacionais = new ArrayList<>();
            tituloLancamentosNacionais.add(new LancamentosNacionais(
                    lancamentosFatura.getNomeAdicional() + " - Final " + lancamentosFatura.getNumeroCartao(),
                    "+",
                    soma,
                    ADICIONAL,
                    lancamentosNacionais
            ));
        }

        return tituloLancamentosNacionais;
    }

    /**
     * Mirrors somaLancamentosInternacionaisDolar over the signed national group totals, with 0.0
     * for a null list and nulls skipped.
     */
    private Double somaLancamentosNacionais(List<LancamentosNacionais> lancamentosNacionaisList) {
        Double soma;
        if (lancamentosNacionaisList == null) {
            soma = 0.0;
        } else {
            soma = 0.0;
            for (LancamentosNacionais lancamentosNacionais: lancamentosNacionaisList) {
                Double valor = lancamentosNacionais.getTotalLancamentosNacionaisWithSign();
                if (valor != null) {
                    soma += valor;
                }
            }
        }
        return soma;
    }

    // Returns the first group whose movement description contains the given text
    private static LancamentosFaturaAdicionalModel getLancamentosFaturaAdicionalModel(FaturaAdicionalModel fatura, String descricao){
        // A null invoice, DADOS or group list yields null, which the callers turn into an empty
        // list.
        if (fatura == null || fatura.getDados() == null || fatura.getDados().getLancamentosFatura() == null){
            return null;
        }else{
            for(LancamentosFaturaAdicionalModel model : fatura.getDados().getLancamentosFatura()) {
                // Groups without a movement indicator or description are skipped. The first group
                // whose description contains the text wins, even if the description has extra
                // words around it.
                if (model.getIndMovimentacao() != null) {
                    if (model.getIndMovimentacao().getDescricao() != null && model.getIndMovimentacao().getDescricao().contains(descricao)) {
                        return model;
                    }
                }
            }
        }
        return null;
    }

    private SaldoFaturaAnteriorModel getSaldoFaturaAnterior(FaturaAdicionalModel fatura) {
        // Only the previous invoice amount is carried; the two nulls and the empty credits list
        // leave the rest of the balance section blank.
        return new SaldoFaturaAnteriorModel(fatura.getDados().getResumoFatura().getValorFaturaAnterior(), null, null, new ArrayList<CreditosPagamentosModel>());
    }

    private CabecalhoFaturaModel getCabecalhoFatura(FaturaAdicionalModel fatura, Double somaLancamentosNacionais, Double somaLancamentosInternacionaisDolar) {
        // The currency is fixed as BRL. The national sum is formatted with MoneyUtils.format,
        // while the dollar sum is passed as a raw Double.
        return new CabecalhoFaturaModel(null, "BRL", MoneyUtils.format(somaLancamentosNacionais), somaLancamentosInternacionaisDolar, null);
    }
}
