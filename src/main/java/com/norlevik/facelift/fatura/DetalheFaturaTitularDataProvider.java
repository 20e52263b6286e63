/*
 * Adapts one parsed invoice, plus its previous invoice and summary, to the
 * DetalheFaturaDataProvider interface for the main cardholder's invoice detail. Each getter reads
 * straight from mFatura on every call and caches nothing, so results follow whatever the models
 * hold at that moment. Payments are addressed by their rank among effected payments, card sections
 * by a card index, and entries by a card index and then an entry index. The count methods bound
 * the valid indexes, and position getters called beyond them fail. Foreign-currency top-ups,
 * scheduled payments and the open and close dates always return 0 or null.
 */
package com.norlevik.facelift.fatura;

import com.norlevik.timeline.model.ParseTimeLine.CreditosPagamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoInternacionalModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoNacional;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosInternacionaisModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosNacionais;
import com.norlevik.timeline.model.ParseTimeLine.TotalEncargosServicosDetalhe;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.Iterator;

public class DetalheFaturaTitularDataProvider implements DetalheFaturaDataProvider {

    private final FaturaResumoModel mFaturaResumoModel;
    /**
     * Previous invoice, which may be null. Its nullness picks the summary used by isFaturaZerada
     * and feeds isFaturaAnteriorSemLancamentos.
     */
    private final FaturaModel mFaturaAnterior;
    private final FaturaModel mFatura;
    private final FaturaModel mFaturaProxima;
    /**
     * Compared, ignoring case, with each card group's ownership status. Any other status marks the
     * card as additional.
     */
    private final String TITULAR = "Titular";
    /**
     * Status value, compared ignoring case, that marks the current invoice as closed.
     */
    private final String FATURA_FECHADA = "fechada";

    public DetalheFaturaTitularDataProvider(FaturaResumoModel faturaResumoModel, FaturaModel faturaAnterior, FaturaModel fatura, FaturaModel faturaProxima) {
        mFaturaResumoModel = faturaResumoModel;
        mFaturaAnterior = faturaAnterior;
        mFatura = fatura;
        mFaturaProxima = faturaProxima;
    }

    @Override
    public boolean isAdicional() {
        // Comes from the login session singleton, not from the invoice, so the answer depends on
        // who is logged in.
        return SingletonLogin.getInstance().isCartaoAdicional();
    }

    @Override
    public String getDateAberturaFatura() {
        // Always null, as is the closing date below, so callers must handle a missing date.
        return null;
    }

    @Override
    public String getDateFechamentoFatura() {
        return null;
    }

    @Override
    public Double getValueSaldoFaturaAnterior() {
        return mFatura.getCabecalho_fatura().getSaldoFaturaAnteriorWithSign();
    }

    @Override
    public Double getValueLancamentosNacionais() {
    	return  mFatura.getCabecalho_fatura().getTotalLancamentosNacionaisWithSign();
    }

    @Override
    public Double getValueLancamentosInternacionais() {
    	return mFatura.getCabecalho_fatura().getTotalLancamentosInternacionaisWithSign();
    }

    @Override
    public Double getValueLancamentosInternacionaisDolar() {
    	return mFatura.getCabecalho_fatura().getTotalLancamentosInternacionaisDolar();
    }

    @Override
    public Double getValueEncargosEServicos() {
        return mFatura.getCabecalho_fatura().getTotalEncardosServicosWithSign();
    }

    @Override
    public Double getValueTotalFatura() {
        return mFatura.getCabecalho_fatura().getTotalFaturaWithSign();
    }

    @Override
    public Double getValueTotalFaturaAnterior() {
        // Read from the previous-balance section of the invoice, unlike the other totals, which
        // come from the header.
        return mFatura.getSaldo_fatura_anterior().getTotalFaturaAnteriorWithSign();
    }

    @Override
    public int getCountPagamentosRealizados() {
        // Counts only credits flagged as effected payments. This count is the exclusive upper
        // bound for the position accepted by getValuePagamentoRealizado and
        // getDatePagamentoRealizado.
        int count = 0;
        for (CreditosPagamentosModel creditoPagamento : mFatura.getSaldo_fatura_anterior().getCreditos_pagamentos()) {
            if (creditoPagamento.isPagamentoEfetuado()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the zero-based index-th effected payment and skips other credits without counting
     * them. With credits [effected, not effected, effected], index 1 returns the third element:
     * count reaches 1 on the first credit, and the second is skipped. An index at or beyond the
     * effected count returns null.
     */
    private CreditosPagamentosModel getCreditoPagamento(int index) {
        int count = 0;
        CreditosPagamentosModel creditoPagamento = null;
        for (CreditosPagamentosModel creditoPagamentoTmp : mFatura.getSaldo_fatura_anterior().getCreditos_pagamentos()) {
            if (creditoPagamentoTmp.isPagamentoEfetuado()) {
                if (count == index) {
                    creditoPagamento = creditoPagamentoTmp;
                    break;
                } else {
                    count++;
                }
            }
        }
        return creditoPagamento;
    }

    @Override
    public Double getValuePagamentoRealizado(int position) {
        // The position must be below getCountPagamentosRealizados(). Otherwise creditoPagamento is
        // null and is dereferenced on the next line.
        CreditosPagamentosModel creditoPagamento = getCreditoPagamento(position);

        // The separate sign field and amount are merged into one signed Double by
        // Utils.getDoubleWithSign.
        return Utils.getDoubleWithSign(creditoPagamento.getSinalLancamento(), creditoPagamento.getValorLancamento());
    }

    @Override
    public String getDatePagamentoRealizado(int position) {
        CreditosPagamentosModel creditoPagamento = getCreditoPagamento(position);

        String dataPagamento = creditoPagamento.getDataLancamento();
        // Two input shapes are accepted, told apart by length: a 5-character month-day value and a
        // 10-character year-month-day value. Both are reformatted to day/month. A null or empty
        // value, or any other length, returns null.
        return StringUtils.isNotEmpty(dataPagamento) && dataPagamento.length() == "MM-dd".length() ? DataUtils.formatDate(dataPagamento, "MM-dd", "dd/MM") :
                StringUtils.isNotEmpty(dataPagamento) && dataPagamento.length() == "yyyy-MM-dd".length() ? DataUtils.formatDate(dataPagamento, "yyyy-MM-dd", "dd/MM") : null;
    }

    @Override
    public int getCountCartoesLancamentosNacionais() {
        // Each element is one card's group of national entries, and it carries its own name, total
        // and entry list.
        return mFatura.getLancamentosNacionais().size();
    }

    @Override
    public String getNameCartoesLancamentosNacionais(int positionCartao) {
        // The holder name is the text before the first hyphen in the client field. See
        // extractName.
        return extractName(mFatura.getLancamentosNacionais().get(positionCartao).getNomeCliente());
    }

    @Override
    public String getFinalCartoesLancamentosNacionais(int positionCartao) {
        // The card's final digits are the last four characters of the same client field. See
        // extractFinalCartao.
        return extractFinalCartao(mFatura.getLancamentosNacionais().get(positionCartao).getNomeCliente());
    }

    @Override
    public Double getTotalCartoesLancamentosNacionais(int positionCartao) {
        return mFatura.getLancamentosNacionais().get(positionCartao).getTotalLancamentosNacionaisWithSign();
    }

    @Override
    public boolean isAdicionalCartoesLancamentosNacionais(int positionCartao) {
        // True for any ownership status other than "Titular", ignoring case.
        return !mFatura.getLancamentosNacionais().get(positionCartao).getStatusTitularidade().equalsIgnoreCase(TITULAR);
    }


    @Override
    public int getCountLancamentosNacionaisCartao(int positionCartao) {
        // A null entry list counts as zero entries. The entry getters below call get() directly,
        // so positions must stay below this count.
        return mFatura.getLancamentosNacionais().get(positionCartao).getLancamentos() != null ? mFatura.getLancamentosNacionais().get(positionCartao).getLancamentos().size() : 0;
    }

    @Override
    public String getDateLancamentosNacionaisCartao(int positionCartao, int positionLancamento) {
        // The entry date is expected as month-day and is shown as day/month. Unlike the payment
        // date, no length check guards it.
        return DataUtils.formatDate(mFatura.getLancamentosNacionais().get(positionCartao).getLancamentos().get(positionLancamento).getDataLancamento(), "MM-dd","dd/MM");
    }

    @Override
    public String getTitleLancamentosNacionaisCartao(int positionCartao, int positionLancamento) {
        return mFatura.getLancamentosNacionais().get(positionCartao).getLancamentos().get(positionLancamento).getDescricaoLancamento();
    }

    @Override
    public Double getValueLancamentosNacionaisCartao(int positionCartao, int positionLancamento) {
        return mFatura.getLancamentosNacionais().get(positionCartao).getLancamentos().get(positionLancamento).getValorLancamentoWithSign();
    }

    @Override
    public Double getValueTotalLancamentosNacionais() {
    	// This is the invoice header total, the same value as getValueLancamentosNacionais, not a
    	// sum computed over the card groups.
    	return mFatura.getCabecalho_fatura().getTotalLancamentosNacionaisWithSign();
    }

    @Override
    public int getCountCartoesLancamentosInternacionais() {
        // Same structure as the national groups: one element per card, each with its own
        // international entries and totals.
        return mFatura.getLancamentosInternacionais().size();
    }

    @Override
    public String getNameCartoesLancamentosInternacionais(int positionCartao) {
        return extractName(mFatura.getLancamentosInternacionais().get(positionCartao).getNomeCliente());
    }

    @Override
    public String getFinalCartoesLancamentosInternacionais(int positionCartao) {
        return extractFinalCartao(mFatura.getLancamentosInternacionais().get(positionCartao).getNomeCliente());
    }

    @Override
    public Double getTotalCartoesLancamentosInternacionais(int positionCartao) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getTotalLancamentosInternacionaisWithSign();
    }

    @Override
    public Double getTotalCartoesLancamentosInternacionaisDolar(int positionCartao) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getTotalLancamentosInternacionaisDolarWithSign();
    }

    @Override
    public boolean isAdicionalCartoesLancamentosInternacionais(int positionCartao) {
        // Same rule as the national side: any status other than "Titular", ignoring case, counts
        // as additional.
        return !mFatura.getLancamentosInternacionais().get(positionCartao).getStatusTitularidade().equalsIgnoreCase(TITULAR);

    }

    @Override
    public Double getValueTotalRetiradasExteriorCartoesLancamentosInternacionais(int positionCartao) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getTotalRetiradaExteriorWithSign();
    }

    @Override
    public Double getValueTotalTransacoesInternacionaisCartoesLancamentosInternacionais(int positionCartao) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getTotalTransacoesInternacionaisWithSign();
    }

    @Override
    public Double getValueRepasseIOFCartoesLancamentosInternacionais(int positionCartao) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getRepasseIOFWithSign();
    }

    @Override
    public Double getValueDolarConversaoCartoesLancamentosInternacionais(int positionCartao) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getValorEmDolar();
    }

    @Override
    public int getCountLancamentosInternacionaisCartao(int positionCartao) {
    	// A null entry list counts as zero, as in the national count.
    	return mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos() != null ? mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().size() : 0;
    }

    @Override
    public String getDateLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return DataUtils.formatDate(mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().get(positionLancamento).getDataLancamento(), "MM-dd","dd/MM");
    }

    @Override
    public String getTitleLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().get(positionLancamento).getDescricaoLancamento();
    }

    @Override
    public Double getValueLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        // The local value comes from the amount-to-pay field, while the foreign-currency amount
        // comes from getValorMoedaCompraWithSign further down.
        return mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().get(positionLancamento).getValorPagarWithSign();
    }

    @Override
    public Double getValueDolarLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().get(positionLancamento).getValorEmDolarWithSign();
    }

    @Override
    public String getCurrencyForeignLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().get(positionLancamento).getMoedaCompra();
    }

    @Override
    public String getCountryForeignLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().get(positionLancamento).getPaisCompra();
    }

    @Override
    public Double getValueForeignLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return mFatura.getLancamentosInternacionais().get(positionCartao).getLancamentos().get(positionLancamento).getValorMoedaCompraWithSign();
    }

    @Override
    public Double getValueTotalLancamentosInternacionais() {
    	// Header total, identical to getValueLancamentosInternacionais.
    	return mFatura.getCabecalho_fatura().getTotalLancamentosInternacionaisWithSign();
    }

    @Override
    public int getCountEncargosEServicos() {
        // The detail rows of charges and services bound the position accepted by the three getters
        // below.
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().size();
    }

    @Override
    public String getDateEncargosEServicos(int position) {
        // Dates are read as month-day and shown as day/month, like the other entry lists.
        return DataUtils.formatDate(mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().get(position).getDataLancamento(), "MM-dd", "dd/MM");
    }

    @Override
    public String getTitleEncargosEServicos(int position) {
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().get(position).getDescricaoLancamento();
    }

    @Override
    public Double getValueEncargosEServicos(int position) {
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().get(position).getValorLancamentoWithSign();
    }

    @Override
    public Double getValueTotalEncargosEServicos() {
        // The section total comes from the charges section itself, while
        // getValueEncargosEServicos() without a position reads the header total.
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosWithSign();
    }

    @Override
    public int getCountCargaRecargaMoedaEstrangeira() {
        // Returns 0, so a caller bounded by this count requests none of the position getters that
        // follow, and each of them returns null.
        return 0;
    }

    @Override
    public String getDateCargaRecargaMoedaEstrangeira(int position) {
        return null;
    }

    @Override
    public String getTitleCargaRecargaMoedaEstrangeira(int position) {
        return null;
    }

    @Override
    public Double getValueCargaRecargaMoedaEstrangeira(int position) {
        return null;
    }

    @Override
    public Double getValueDolarCargaRecargaMoedaEstrangeira(int position) {
        return null;
    }

    @Override
    public String getCurrencyForeignCargaRecargaMoedaEstrangeira(int position) {
        return null;
    }

    @Override
    public String getCountryForeignCargaRecargaMoedaEstrangeira(int position) {
        return null;
    }

    @Override
    public Double getValueForeignCargaRecargaMoedaEstrangeira(int position) {
        return null;
    }

    @Override
    public int getCountComprasPrazoSuperior40Dias() {
        // Entries in the section for purchases with terms over 40 days. The three getters below
        // index into the same list.
        return mFatura.getLancamentoPrazoSuperior40().getLancamentos().size();
    }

    @Override
    public String getDateComprasPrazoSuperior40Dias(int position) {
        return DataUtils.formatDate(mFatura.getLancamentoPrazoSuperior40().getLancamentos().get(position).getDataLancamento(), "MM-dd","dd/MM");
    }

    @Override
    public String getTitleComprasPrazoSuperior40Dias(int position) {
        return mFatura.getLancamentoPrazoSuperior40().getLancamentos().get(position).getDescricaoLancamento();
    }

    @Override
    public Double getValueComprasPrazoSuperior40Dias(int position) {
        return mFatura.getLancamentoPrazoSuperior40().getLancamentos().get(position).getValorLancamentoWithSign();
    }

    @Override
    public int getCountPagamentosProgramados() {
        // Returns 0, so the scheduled-payment getters, which return null, are not reached through
        // this count.
        return 0;
    }

    @Override
    public String getDatePagamentosProgramados(int position) {
        return null;
    }

    @Override
    public Double getValuePagamentosProgramados(int position) {
        return null;
    }

    @Override
    public Double getValuePagamentoProgramadoEscolhido() {
        return null;
    }

    @Override
    public Double getTaxaJurosPagamentosProgramados() {
        return null;
    }

    @Override
    public String getDateGastosEfetuadosAte() {
        return null;
    }

    @Override
    public boolean isFaturaSemLancamentos() {
        // The flag comes from the current invoice model as parsed.
        return mFatura.isFaturaSemLancamentos();
    }

    @Override
    public boolean isFaturaAnteriorSemLancamentos() {
        // A closed current invoice always gives false. Otherwise the previous invoice's own flag
        // is used, and a missing previous invoice gives false.
        return isFaturaFechada() ? false : mFaturaAnterior != null ? mFaturaAnterior.isFaturaSemLancamentos() : false;
    }

    @Override
    public boolean isFaturaFechada() {
        // Case-insensitive comparison with FATURA_FECHADA, so "FECHADA" also counts as closed.
        return mFatura.getStatus_fatura().equalsIgnoreCase(FATURA_FECHADA);
    }

    @Override
    public boolean isFaturaZerada() {
        // With no previous invoice, the closed-invoice summary is checked. When a previous invoice
        // exists, the open-invoice summary is checked. The chosen summary and the current invoice
        // go to FaturaUtils.isFaturaZerada.
        return FaturaUtils.isFaturaZerada(mFaturaAnterior == null ? mFaturaResumoModel.getFatura_fechada_resumo() : mFaturaResumoModel.getFatura_aberta_resumo(), mFatura);
    }

    @Override
    public String getDateVencimentoFatura() {
        // The due date is expected as year-month-day and shown as day/month. A null or empty value
        // returns null.
        return StringUtils.isNotEmpty(mFatura.getData_vencimento()) ? DataUtils.formatDate(mFatura.getData_vencimento(), "yyyy-MM-dd", "dd/MM") : null;
    }

    private String extractFinalCartao(String nameCartao) {
        // Takes the last four characters: "CLIENTE-1234" gives "1234". Null or strings shorter
        // than four characters give null.
        return nameCartao != null && nameCartao.length() >= 4 ? nameCartao.substring(nameCartao.length() - 4) : null;
    }

    private String extractName(String nameCartao) {
        String[] splits;
        // Splits on hyphens and keeps the first piece: "CLIENTE-1234" gives "CLIENTE", and a
        // string without hyphens comes back whole. The length check matters because a string made
        // only of hyphens splits into zero pieces, which returns null instead of failing on
        // splits[0].
        return nameCartao != null && (splits = nameCartao.split("-")).length > 0 ? splits[0] : null;
    }
}
