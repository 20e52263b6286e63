/*
 * Turns the invoice data exposed by a DetalheFaturaDataProvider into the flat list of ListItem
 * rows for the invoice detail screen. build() clears the shared mItems list and then appends, in
 * order, an optional header, the invoice summary, the detailed entries and a footer. Each section
 * method writes rows through the inherited add helpers and reports whether it wrote anything.
 * Empty sections are undone by trimming a fixed number of trailing rows, so the order in which
 * rows are appended matters for that trimming. Every section reads from the same provider, and
 * mContext supplies all labels.
 */
package com.norlevik.facelift.fatura;

import android.content.Context;

import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DetalheFaturaListBuilder extends ListBuilderAbs {

    /**
     * Single source of every flag, count, date and value shown; the builder keeps no data of its
     * own beyond the rows it appends.
     */
    private final DetalheFaturaDataProvider mProvider;

    /**
     * Fills the inherited mContext and mItems fields, which the add helpers and the trimming
     * methods work on.
     */
    public DetalheFaturaListBuilder(Context context, DetalheFaturaDataProvider provider) {
        mContext = context;
        mProvider = provider;
        mItems = new ArrayList<ListItem>();
    }

    /**
     * mItems is reused across calls, so it is cleared first; the caller gets a new ArrayList copy,
     * so a later build() does not alter a list returned earlier. Section order here is the
     * on-screen order.
     */
    public List<ListItem> build() {
        mItems.clear();
        addHeaderAdicional();
        addResumoDaFatura();
        addLancamentos();
        addComprasParceladas();
        return new ArrayList<ListItem>(mItems);
    }

    /**
     * Drops the last nItems rows, or empties the list when it holds fewer. For example, with 4
     * rows and nItems 5 the list is cleared instead of failing on a negative index.
     */
    private void removeLastItems(int nItems) {
        if (nItems > mItems.size())
            mItems.clear();
        else
            for (int i = 0; i < nItems; i++)
                mItems.remove(mItems.size() - 1);
    }

    /**
     * Removes five trailing rows, the count this class treats as one title block from addTitle.
     */
    private void removeLastTitle() {
        removeLastItems(5);
    }

    /**
     * Removes one trailing row, the count this class treats as one subtitle from addSubTitle.
     */
    private void removeLastSubTitle() {
        removeLastItems(1);
    }

    /**
     * Removes three trailing rows, the count this class treats as one section separator from
     * addSectionSeparator.
     */
    private void removeLastSectionSeparator() {
        removeLastItems(3);
    }

    /**
     * Section header
     * 
     * @return true if has items
     */
    private boolean addHeaderAdicional() {
        // The header appears only when the invoice is an additional cardholder's; otherwise no
        // rows are added and false is returned.
        boolean result = false;
        if (mProvider.isAdicional()) {
            String title;
            if (mProvider.isFaturaFechada())
                title = mContext.getString(R.string.fatura_fechada);
            else
                title = mContext.getString(R.string.fatura_aberta);

            // The due date from the provider is substituted into the localized "vencimento"
            // subtitle.
            String subTitle = mContext.getString(R.string.detalhe_fatura_vencimento,
                    mProvider.getDateVencimentoFatura());

            addTitleWhiteBackground(title, subTitle);
            result = true;
        }

        return result;
    }

    /**
     * Resumo da fatura body
     * 
     * @return true if has items
     */
    private boolean addResumoDaFatura() {
        boolean result = false;

        // The summary is skipped only for a zeroed invoice that is either closed with no entries,
        // or open with no entries and a previous invoice without entries. For example, closed, no
        // entries and zeroed makes the first clause false and hides the summary; the same invoice
        // with a nonzero total shows it. This matches the empty case in addLancamentos.
        if ((!mProvider.isFaturaFechada() || !mProvider.isFaturaSemLancamentos() || !mProvider
                .isFaturaZerada())
                && (mProvider.isFaturaFechada()
                        || !mProvider.isFaturaSemLancamentos()
                        || !mProvider.isFaturaAnteriorSemLancamentos() || !mProvider.isFaturaZerada())) {
            String title;
            if (mProvider.isAdicional())
                title = mContext.getString(R.string.detalhe_fatura_resumo_fatura_adicional);
            else
                title = mContext.getString(R.string.detalhe_fatura_resumo_fatura);

            addTitle(R.string.icon_ico_outline_fatura, title,
                    mProvider.getDateAberturaFatura(), mProvider.getDateFechamentoFatura());

            // The previous balance row is only shown to the main cardholder.
            if (!mProvider.isAdicional())
                addLancamento(null,
                        mContext.getString(R.string.detalhe_fatura_saldo_fatura_anterior),
                        firstNonNull(mProvider.getValueSaldoFaturaAnterior(), 0.0));

            // firstNonNull turns a missing amount into 0.0, so each summary row is still drawn
            // with a zero value.
            addLancamento(null,
                    mContext.getString(R.string.detalhe_fatura_lancamentos_nacionais),
                    firstNonNull(mProvider.getValueLancamentosNacionais(), 0.0));

            // When a dollar total exists, the international row uses the four-argument
            // addLancamento with a null value and the dollar amount in the last slot; otherwise it
            // falls back to the local-currency total.
            if (mProvider.getValueLancamentosInternacionaisDolar() != null) {
                addLancamento(null,
                        mContext.getString(R.string.detalhe_fatura_lancamentos_internacionais),
                        null,
                        firstNonNull(mProvider.getValueLancamentosInternacionaisDolar(), 0.0));
            } else {
                addLancamento(null,
                        mContext.getString(R.string.detalhe_fatura_lancamentos_internacionais),
                        firstNonNull(mProvider.getValueLancamentosInternacionais(), 0.0));
            }

            // Charges and the invoice total are only shown to the main cardholder, so an
            // additional card's summary ends after the international row.
            if (!mProvider.isAdicional()) {
                addLancamento(null,
                        mContext.getString(R.string.detalhe_fatura_encargos_e_servicos),
                        firstNonNull(mProvider.getValueEncargosEServicos(), 0.0));

                addSubTotal(mContext.getString(R.string.detalhe_fatura_total_dessa_fatura),
                        null, firstNonNull(mProvider.getValueTotalFatura(), 0.0));
            }

            result = true;
        }

        return result;
    }

    /**
     * Lançamentos header e body
     * 
     * @return true if has items
     */
    private boolean addLancamentos() {

        // The title is added before knowing whether any subsection has rows; it is removed at the
        // end when none do.
        addTitle(R.string.icon_ico_outline_extrato_lancamentos,
                mContext.getString(R.string.detalhe_fatura_lancamentos));

        boolean isFaturaZerada = mProvider.isFaturaZerada();

        boolean isFaturaFechada = mProvider.isFaturaFechada();
        boolean isFaturaSemLancamentos = mProvider.isFaturaSemLancamentos();
        boolean isFaturaFechadaSemLancamentos = isFaturaFechada
                && isFaturaSemLancamentos;

        boolean isFaturaAbertaSemLancamentosEAnteriorSemLancamentos = isFaturaSemLancamentos
                && !isFaturaFechada
                && mProvider.isFaturaAnteriorSemLancamentos();

        // Same empty rule as the summary: a zeroed invoice that is closed without entries, or open
        // without entries after a previous invoice without entries, shows the empty placeholder
        // under the title and still returns true.
        if (isFaturaZerada
                && (isFaturaFechadaSemLancamentos || isFaturaAbertaSemLancamentosEAnteriorSemLancamentos)) {
            addEmpty();
        } else {

            // hasItems records whether any subsection wrote rows; lastHasItems records whether the
            // previous one did, which decides whether a separator goes before the next.
            boolean hasItems = false;
            boolean lastHasItems = false;

            if (!mProvider.isAdicional()) {
                lastHasItems = addSaldoFaturaAnterior();
                hasItems |= lastHasItems;
            }
            // For an additional card the previous balance is never built, lastHasItems stays false
            // and no separator is added here.
            if (lastHasItems)
                addSectionSeparator();

            lastHasItems = addLancamentosNacionais();
            hasItems |= lastHasItems;
            if (lastHasItems)
                addSectionSeparator();

            lastHasItems = addLancamentosInternacionais();
            hasItems |= lastHasItems;
            if (lastHasItems)
                addSectionSeparator();

            lastHasItems = addEncargosEServicos();
            hasItems |= lastHasItems;
            if (lastHasItems)
                addSectionSeparator();

            lastHasItems = addCargaRecargaDeMoedaEstrangeira();
            hasItems |= lastHasItems;

            // Purchases over 40 days only appear for the main cardholder; for an additional card
            // the separator after the foreign-currency load section is added at the next step
            // instead.
            if (!mProvider.isAdicional()) {
                if (lastHasItems)
                    addSectionSeparator();
                lastHasItems = addComprasPrazoSuperior40Dias();
                hasItems |= lastHasItems;
            }

            if (lastHasItems)
                addSectionSeparator();
            lastHasItems = addDemonstrativoDePagamentosProgramadosFuturos();
            // When the final section adds nothing but an earlier one did, the last three rows are
            // dropped so that the list does not end with a separator.
            if (!lastHasItems && hasItems)
                removeLastSectionSeparator();
            hasItems |= lastHasItems;

            // With no rows in any subsection, the five title rows added above are removed and
            // false is returned, so the screen has no empty "Lançamentos" heading.
            if (!hasItems) {
                removeLastTitle();
                return false;
            }
        }
        return true;
    }

    /**
     * Compras Parceladas footer
     * 
     * @return true if has items
     */
    private boolean addComprasParceladas() {

        // Stays false when no mobile admin configuration is loaded. With configuration but no
        // feature rules the toggle counts as on, and with rules only the value "0" turns it on.
        boolean toggleAtivado = false;

        if (Configuracao.getMobileAdm() != null) {
            if (Configuracao.getMobileAdm().getRegrasFuncionalidades() != null) {
                toggleAtivado = Configuracao.getMobileAdm().getRegrasFuncionalidades()
                        .getToggleComprasParceladas().equals("0");
            } else {
                toggleAtivado = true;
            }
        }

        boolean flagFaturaFechada = mProvider.isFaturaFechada();
        // The instalment action footer appears only for an open invoice of the main cardholder
        // with the toggle on; every other case gets a blank spacer. Either way a row is added, so
        // this always returns true.
        if (flagFaturaFechada || !toggleAtivado || mProvider.isAdicional())
            addWhiteSpace();
        else
            addActionFooter();
        return true;
    }

    /**
     * Saldo da fatura anterior body
     * 
     * @return true if has items
     */
    private boolean addSaldoFaturaAnterior() {

        // The previous invoice total has no date of its own, so an en dash fills its date column.
        String dateFaturaAnterior = "\u2013";

        Double valueFaturaAnterior = mProvider.getValueTotalFaturaAnterior();
        Double saldoFaturaAnterior = mProvider.getValueSaldoFaturaAnterior();
        int countPagamentosRealizados = mProvider.getCountPagamentosRealizados();

        // The section is skipped only when the previous total, the previous balance and the
        // payment count are all zero; any one nonzero value shows it.
        if ((valueFaturaAnterior == 0) && (saldoFaturaAnterior == 0)
                && (countPagamentosRealizados == 0))
            return false;

        addSubTitle(mContext.getString(R.string.detalhe_fatura_saldo_fatura_anterior));

        addLancamento(dateFaturaAnterior,
                mContext.getString(R.string.detalhe_fatura_total_fatura_anterior),
                valueFaturaAnterior);

        // Payments whose date is empty are skipped but still counted, so fewer rows than
        // countPagamentosRealizados may appear.
        for (int i = 0; i < countPagamentosRealizados; i++) {
            String datePagamentoRealizado = mProvider.getDatePagamentoRealizado(i);
            Double valuePagamentoRealizado = mProvider.getValuePagamentoRealizado(i);

            if (StringUtils.isNotEmpty(datePagamentoRealizado))
                addLancamento(datePagamentoRealizado,
                        mContext.getString(R.string.detalhe_fatura_pagamento_realizado),
                        valuePagamentoRealizado);
        }

        // The balance line closes the block with the provider's balance value, not a sum of the
        // rows above.
        addSubTotal(mContext.getString(R.string.detalhe_fatura_saldo_fatura), null,
                saldoFaturaAnterior);

        return true;
    }

    /**
     * Lançamentos nacionais body
     * 
     * @return true if has items
     */
    private boolean addLancamentosNacionais() {

        int nCartoesExibidos = 0;
        int cartoesCount = mProvider.getCountCartoesLancamentosNacionais();

        // With no cards, nothing is written, not even the subtitle.
        if (cartoesCount == 0)
            return false;

        addSubTitle(mContext.getString(R.string.detalhe_fatura_lancamentos_nacionais));

        // Cards with no entries are skipped. A blank spacer goes before every shown card except
        // the first, so two shown cards get exactly one spacer between them.
        for (int iCartao = 0; iCartao < cartoesCount; iCartao++) {
            String name = mProvider.getNameCartoesLancamentosNacionais(iCartao);
            String finalCartao = mProvider.getFinalCartoesLancamentosNacionais(iCartao);

            int lancamentosCartaoCount = mProvider.getCountLancamentosNacionaisCartao(iCartao);
            if (lancamentosCartaoCount == 0)
                continue;

            if (nCartoesExibidos > 0)
                addWhiteSpace();

            nCartoesExibidos++;

            addCardLancamento(name, finalCartao);

            for (int iLanc = 0; iLanc < lancamentosCartaoCount; iLanc++) {
                String dateLanc = mProvider.getDateLancamentosNacionaisCartao(iCartao, iLanc);
                // Titles are passed through Utils.toCapitalizeFirstLetter before display; dates
                // and values are passed on unchanged.
                String titleLanc = Utils.toCapitalizeFirstLetter(mProvider
                        .getTitleLancamentosNacionaisCartao(iCartao, iLanc));
                Double valueLanc = mProvider.getValueLancamentosNacionaisCartao(iCartao, iLanc);

                addLancamento(dateLanc, titleLanc, valueLanc);
            }

            String subTitle;
            // In the additional cardholder's view the per-card subtotal carries no owner label;
            // otherwise each card is labelled additional or holder by its own flag.
            if (mProvider.isAdicional()) {
                subTitle = "";
            } else if (mProvider.isAdicionalCartoesLancamentosNacionais(iCartao)) {
                subTitle = mContext.getString(R.string.detalhe_fatura_adicional);
            } else {
                subTitle = mContext.getString(R.string.detalhe_fatura_titular);
            }

            Double subTotal = mProvider.getTotalCartoesLancamentosNacionais(iCartao);
            addSubTotal(mContext.getString(R.string.detalhe_fatura_lancamentos_nacionais),
                    subTitle, subTotal);
        }

        // Cards existed but all were empty, so the lone subtitle written above is removed and the
        // section reports nothing.
        if (nCartoesExibidos == 0) {
            removeLastSubTitle();
            return false;
        }

        // The combined total is shown only for two or more shown cards. With three cards where the
        // middle one is empty, two are shown, so the grand total from the provider is appended.
        if (nCartoesExibidos > 1) { // total de lancamentos nacionais
            Double total = mProvider.getValueTotalLancamentosNacionais();

            addSubTotal(mContext.getString(R.string.detalhe_fatura_total_lancamentos_nacionais),
                    mContext.getString(R.string.detalhe_fatura_adicional_titular), total);
        }

        return true;
    }

    /**
     * Lançamentos Internacionais body
     * 
     * @return true if has items
     */
    private boolean addLancamentosInternacionais() {

        int nCartoesExibidos = 0;
        int cartoesCount = mProvider.getCountCartoesLancamentosInternacionais();

        if (cartoesCount == 0)
            return false;

        addSubTitle(mContext.getString(R.string.detalhe_fatura_lancamentos_internacionais));

        for (int iCartao = 0; iCartao < cartoesCount; iCartao++) {
            String name = mProvider.getNameCartoesLancamentosInternacionais(iCartao);
            String finalCartao = mProvider.getFinalCartoesLancamentosInternacionais(iCartao);

            // Same skipping and spacing rule as the national section: empty cards are skipped, and
            // a spacer goes before each shown card after the first.
            int lancCount = mProvider.getCountLancamentosInternacionaisCartao(iCartao);
            if (lancCount == 0)
                continue;

            if (nCartoesExibidos > 0)
                addWhiteSpace();

            nCartoesExibidos++;

            addCardLancamento(name, finalCartao);

            for (int iLanc = 0; iLanc < lancCount; iLanc++) {
                String dateLanc = mProvider.getDateLancamentosInternacionaisCartao(iCartao, iLanc);
                String titleLanc = Utils.toCapitalizeFirstLetter(mProvider
                        .getTitleLancamentosInternacionaisCartao(iCartao, iLanc));
                Double valueLanc = mProvider
                        .getValueLancamentosInternacionaisCartao(iCartao, iLanc);
                Double valueDolarLanc = mProvider.getValueDolarLancamentosInternacionaisCartao(
                        iCartao, iLanc);
                String currencyForeignLanc = mProvider
                        .getCurrencyForeignLancamentosInternacionaisCartao(iCartao, iLanc);
                String countryForeignLanc = mProvider
                        .getCountryForeignLancamentosInternacionaisCartao(iCartao, iLanc);
                Double valueForeignLanc = mProvider.getValueForeignLancamentosInternacionaisCartao(
                        iCartao, iLanc);
                // International rows carry the local value plus the dollar value and the foreign
                // currency, country and amount, each passed straight from the provider.
                addLancamento(dateLanc, titleLanc, valueLanc, valueDolarLanc, currencyForeignLanc,
                        countryForeignLanc, valueForeignLanc);
            }

            // Each of the four per-card totals below gets a row only when the provider returns a
            // non-null value, so a card can show from zero to four of them.
            Double v1 = mProvider
                    .getValueTotalRetiradasExteriorCartoesLancamentosInternacionais(iCartao);
            if (v1 != null) {
                addLancamento(null,
                        mContext.getString(R.string.detalhe_fatura_total_retiradas_exterior), v1);
            }

            Double v2 = mProvider
                    .getValueTotalTransacoesInternacionaisCartoesLancamentosInternacionais(iCartao);
            if (v2 != null) {
                addLancamento(null,
                        mContext.getString(R.string.detalhe_fatura_total_transacoes_internacionais),
                        v2);
            }

            Double v3 = mProvider.getValueRepasseIOFCartoesLancamentosInternacionais(iCartao);
            if (v3 != null) {
                addLancamento(null, mContext.getString(R.string.detalhe_fatura_repasse_iof), v3);
            }

            Double v4 = mProvider.getValueDolarConversaoCartoesLancamentosInternacionais(iCartao);
            if (v4 != null) {
                addLancamento(null, mContext.getString(R.string.detalhe_fatura_dolar_conversao), v4);
            }

            String subTitle;
            if (mProvider.isAdicional()) {
                subTitle = "";
            } else if (mProvider.isAdicionalCartoesLancamentosInternacionais(iCartao)) {
                subTitle = mContext.getString(R.string.detalhe_fatura_adicional);
            } else {
                subTitle = mContext.getString(R.string.detalhe_fatura_titular);
            }

            Double subTotal = mProvider.getTotalCartoesLancamentosInternacionais(iCartao);

            // The additional cardholder's subtotal shows the dollar total with a null local value;
            // the main cardholder's shows the local total.
            if (mProvider.isAdicional()) {
                Double subTotalDolar = mProvider
                        .getTotalCartoesLancamentosInternacionaisDolar(iCartao);

                addSubTotal(mContext.getString(R.string.detalhe_fatura_lancamentos_internacionais),
                        subTitle, null, subTotalDolar);
            } else {
                addSubTotal(mContext.getString(R.string.detalhe_fatura_lancamentos_internacionais),
                        subTitle, subTotal);
            }
        }

        // All cards were empty, so only the subtitle is removed, as in the national section.
        if (nCartoesExibidos == 0) {
            removeLastSubTitle();
            return false;
        }

        if (nCartoesExibidos > 1) { // total de lancamentos internacionais
            Double total = mProvider.getValueTotalLancamentosInternacionais();

            addSubTotal(mContext.getString(R.string.detalhe_fatura_total_lancamentos_internacionais),
                    mContext.getString(R.string.detalhe_fatura_adicional_titular), total);
        }

        return true;
    }

    /**
     * Encargos e Serviços body
     * 
     * @return true if has items
     */
    private boolean addEncargosEServicos() {

        int count = mProvider.getCountEncargosEServicos();

        // With no entries nothing is written and false is returned, so addLancamentos adds no
        // separator after this section.
        if (count == 0)
            return false;

        addSubTitle(mContext.getString(R.string.detalhe_fatura_encargos_e_servicos));

        for (int i = 0; i < count; i++) {
            String date = mProvider.getDateEncargosEServicos(i);
            String title = Utils
                    .toCapitalizeFirstLetter(mProvider.getTitleEncargosEServicos(i));
            Double value = mProvider.getValueEncargosEServicos(i);

            addLancamento(date, title, value);
        }

        // The closing total comes from the provider rather than being summed from the rows.
        Double valueTotal = mProvider.getValueTotalEncargosEServicos();
        addSubTotal(mContext.getString(R.string.detalhe_fatura_total_encargos_e_servicos), null,
                valueTotal);

        return true;
    }

    /**
     * Carga Recarga de Moeda Estrangeira body
     * 
     * @return true if has items
     */
    private boolean addCargaRecargaDeMoedaEstrangeira() {

        // Rows here use the same seven-field form as international entries, and no subtotal row is
        // added after them.
        int count = mProvider.getCountCargaRecargaMoedaEstrangeira();

        if (count == 0)
            return false;

        addSubTitle(mContext.getString(R.string.detalhe_fatura_carga_recarga_moeda_estrangeira));

        for (int i = 0; i < count; i++) {
            String date = mProvider.getDateCargaRecargaMoedaEstrangeira(i);
            String title = Utils.toCapitalizeFirstLetter(mProvider
                    .getTitleCargaRecargaMoedaEstrangeira(i));
            Double value = mProvider.getValueCargaRecargaMoedaEstrangeira(i);
            Double valueDolar = mProvider.getValueDolarCargaRecargaMoedaEstrangeira(i);
            String currencyForeign = mProvider.getCurrencyForeignCargaRecargaMoedaEstrangeira(i);
            String countryForeign = mProvider.getCountryForeignCargaRecargaMoedaEstrangeira(i);
            Double valueForeign = mProvider.getValueForeignCargaRecargaMoedaEstrangeira(i);

            addLancamento(date, title, value, valueDolar, currencyForeign, countryForeign,
                    valueForeign);
        }

        return true;
    }

    /**
     * Compras com prazo superior a 40 dias body
     * 
     * @return true if has items
     */
    private boolean addComprasPrazoSuperior40Dias() {

        // Each entry becomes one row with a capitalized title; this section has no subtotal.
        int count = mProvider.getCountComprasPrazoSuperior40Dias();

        if (count == 0)
            return false;

        addSubTitle(mContext.getString(R.string.detalhe_fatura_compras_prazo_superior_40_dias));

        for (int i = 0; i < count; i++) {
            String date = mProvider.getDateComprasPrazoSuperior40Dias(i);
            String title = Utils.toCapitalizeFirstLetter(mProvider
                    .getTitleComprasPrazoSuperior40Dias(i));
            Double value = mProvider.getValueComprasPrazoSuperior40Dias(i);

            addLancamento(date, title, value);
        }

        return true;
    }

    /**
     * Demonstrativo de pagamentos programados futuros body
     * 
     * @return true if has items
     */
    private boolean addDemonstrativoDePagamentosProgramadosFuturos() {

        int count = mProvider.getCountPagamentosProgramados();

        // Returning false here is what makes addLancamentos remove the trailing separator.
        if (count == 0)
            return false;

        addSubTitle(mContext.getString(R.string.detalhe_fatura_demonstrativo_pagamentos_programados));

        // Scheduled payment rows have no title. A null date is passed as null by both branches, so
        // every entry becomes a row.
        for (int i = 0; i < count; i++) {
            String date = mProvider.getDatePagamentosProgramados(i);
            Double value = mProvider.getValuePagamentosProgramados(i);

            if (date != null)
                addLancamento(date, null, value);
            else
                addLancamento(null, null, value);
        }

        Double pagamentoProgramadoEscolhido = mProvider.getValuePagamentoProgramadoEscolhido();
        Double taxaJuros = mProvider.getTaxaJurosPagamentosProgramados();
        String dateGastosEfetuados = mProvider.getDateGastosEfetuadosAte();

        addLancamento(null,
                mContext.getString(R.string.detalhe_fatura_pagamento_programado_escolhido),
                pagamentoProgramadoEscolhido);

        // These two rows use the label-and-text form of addLancamento. The rate is formatted by
        // MoneyUtils.format with "%" appended, and the cutoff date string is shown as given.
        addLancamento(mContext.getString(R.string.detalhe_fatura_taxa_juros),
                MoneyUtils.format(taxaJuros) + "%");
        addLancamento(mContext.getString(R.string.detalhe_fatura_gastos_efetuados_ate),
                dateGastosEfetuados);

        return true;
    }

    /**
     * Returns a unless it is null, else b; used to default missing summary amounts to 0.0.
     */
    private static <T> T firstNonNull(T a, T b) {
        return a != null ? a : b;
    }
}
