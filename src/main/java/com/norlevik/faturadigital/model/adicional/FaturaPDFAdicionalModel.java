/*
 * Holds a parsed response with a CardModel list, a LimitesAdicionalModel, current and next
 * invoices, HistoricoAutorizacaoAdicionalModel entries and a StatusModel. fromJson parses a JSON
 * string with Utils.buildGson and rewrites each history entry's getNomeEmbos value through
 * Utils.verifyNameLenght. It then drops any current or next invoice that lacks DADOS or
 * NUMEROFINALCARTAO. The timeline methods read this cleaned object:
 * getHistoricoAutorizacoesTimeline converts the history entries, and toTimeLineModel hands the
 * whole object to TimeLineModel.loader.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.StatusModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FaturaPDFAdicionalModel {

    @Expose
    @SerializedName("cartoes")
    private List<CardModel> cartoes = new ArrayList<CardModel>();
    @Expose
    @SerializedName("adicional_limites")
    private LimitesAdicionalModel adicionalLimites;
    @Expose
    @SerializedName("adicional_faturas")
    private FaturasAtualProximaAdicionalModel adicionalFaturas;
    @Expose
    @SerializedName("historico_autorizacoes")
    private List<HistoricoAutorizacaoAdicionalModel> historicoAutorizacoes = new ArrayList<HistoricoAutorizacaoAdicionalModel>();
    @Expose
    @SerializedName("status_servico")
    private StatusModel statusServico;

    public List<CardModel> getCartoes() {
        return cartoes;
    }

    public void setCartoes(List<CardModel> cartoes) {
        this.cartoes = cartoes;
    }

    public LimitesAdicionalModel getAdicionalLimites() {
        return adicionalLimites;
    }

    public void setAdicionalLimites(LimitesAdicionalModel adicionalLimites) {
        this.adicionalLimites = adicionalLimites;
    }

    public FaturasAtualProximaAdicionalModel getAdicionalFaturas() {
        return adicionalFaturas;
    }

    public void setAdicionalFaturas(FaturasAtualProximaAdicionalModel adicionalFaturas) {
        this.adicionalFaturas = adicionalFaturas;
    }

    public List<HistoricoAutorizacaoAdicionalModel> getHistoricoAutorizacoes() {
        return historicoAutorizacoes;
    }

    public void setHistoricoAutorizacoes(List<HistoricoAutorizacaoAdicionalModel> historicoAutorizacoes) {
        this.historicoAutorizacoes = historicoAutorizacoes;
    }

    public StatusModel getStatusServico() {
        return statusServico;
    }

    public void setStatusServico(StatusModel statusServico) {
        this.statusServico = statusServico;
    }

    /**
     * Converts each history entry to a LancamentosModel by serializing it and parsing that JSON
     * back as the target type, so only keys whose serialized names match on both sides carry over.
     * Order is kept, and a null history yields an empty list.
     */
    public ArrayList<LancamentosModel> getHistoricoAutorizacoesTimeline() {
        List<LancamentosModel> listAux = new ArrayList<LancamentosModel>();
        Gson g = Utils.buildGson();

        if (this.getHistoricoAutorizacoes() != null) {

            String json = "";
            HistoricoAutorizacaoAdicionalModel aux;
            for (int i = 0; i < this.getHistoricoAutorizacoes().size(); i++) {
                aux = this.getHistoricoAutorizacoes().get(i);
                json = g.toJson(aux);
                listAux.add(g.fromJson(json, LancamentosModel.class));
            }
        }
        // The cast holds because listAux is created as an ArrayList.
        return (ArrayList<LancamentosModel>) listAux;
    }

    /**
     * Does not read or change this instance; it returns a new object, so callers must use the
     * return value.
     */
    public FaturaPDFAdicionalModel fromJson(String result) {
        Gson g = Utils.buildGson();
        FaturaPDFAdicionalModel adicional = g.fromJson(result, FaturaPDFAdicionalModel.class);

        if (adicional.getHistoricoAutorizacoes() != null) {
            String name = "";
            for (int i = 0; i < adicional.getHistoricoAutorizacoes().size(); i++) {
                // Each name is replaced in place in the parsed list.
                name = adicional.getHistoricoAutorizacoes().get(i).getNomeEmbos();
                name = Utils.verifyNameLenght(name);
                adicional.getHistoricoAutorizacoes().get(i).setNomeEmbos(name);
            }
        }

        // Runs after parsing so later conversions see null for atual or proxima rather than a
        // half-filled invoice.
        adicional.fixFaturasAtualProxima();

        return adicional;
    }

    /**
     * An invoice whose DADOS lacks NUMEROFINALCARTAO counts as absent and is set to null. An
     * invoice whose DADOS is itself null is set to null as well.
     */
    private void fixFaturasAtualProxima() {
        // Conditions are checked left to right, so getDados is called only on an invoice that is
        // present.
        if (adicionalFaturas != null
                && adicionalFaturas.getAtual() != null
                && (adicionalFaturas.getAtual().getDados() == null
                || adicionalFaturas.getAtual().getDados().getNumeroFinalCartao() == null)){
            adicionalFaturas.setAtual(null);
        }

        if (adicionalFaturas != null
                && adicionalFaturas.getProxima() != null
                && (adicionalFaturas.getProxima().getDados() == null
                || adicionalFaturas.getProxima().getDados().getNumeroFinalCartao() == null)){
            adicionalFaturas.setProxima(null);
        }
    }

    /**
     * Call this on an object returned by fromJson so the invoice cleanup has already run.
     */
    public TimeLineModel toTimeLineModel(){
        return TimeLineModel.loader(this);
    }
}
