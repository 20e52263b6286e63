/*
 * Turns a ComprasParceladasModel into flat ListItem rows using the ListBuilderAbs helpers. Each
 * month with a positive total gets a title, then for each card a header with the holder name and
 * last four digits followed by its purchase rows, then a month subtotal. A grand total comes last.
 * build clears the items and the running total on each call, so one builder can be built again.
 */
package com.norlevik.faturadigital;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.norlevik.activity.R;
import com.norlevik.facelift.fatura.ListBuilderAbs;
import com.norlevik.facelift.fatura.ListItem;
import com.norlevik.faturadigital.model.comprasparceladas.ComprasParceladasModel;
import com.norlevik.faturadigital.model.comprasparceladas.DetalheLancamentoModel;
import com.norlevik.faturadigital.model.comprasparceladas.LancamentoComprasParceladasModel;
import com.norlevik.faturadigital.model.comprasparceladas.RelacaoComprasParceladaModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ComprasParceladasListBuilder extends ListBuilderAbs {

    /**
     * Text size for the month subtotal and grand total rows.
     */
    private static final int TOTAL_TEXT_SIZE = 16;

    /**
     * Running sum of signed month totals. build sets it to 0 before addMes adds to it.
     */
    private Double valorTotal;
    private ComprasParceladasModel mComprasParc;

    public ComprasParceladasListBuilder(Context context, ComprasParceladasModel comprasParc) {
        mComprasParc = comprasParc;
        mContext     = context;
        mItems       = new ArrayList<>();
    }

    private void addCartao(LancamentoComprasParceladasModel lancamentoMes) {

        int count = 0;
        for(RelacaoComprasParceladaModel cartao : lancamentoMes.getRelacaoComprasParceladas()) {
            // Whitespace goes between cards, never before the first one.
            if(count > 0) addWhiteSpace();

            addCardLancamento(cartao.getNomeTitular(),
                    cartao.getNumeroCartao().substring(cartao.getNumeroCartao().length() - 4));

            addLancamentos(cartao);
            count++;
        }
    }

    private void addLancamentos(RelacaoComprasParceladaModel cartao) {
        for(DetalheLancamentoModel detalhe : cartao.getDetalheLancamentos()) {
            final String titleLanc = Utils.toCapitalizeFirstLetter(detalhe.getDescricaoLancamento());
            addLancamento(
                    DataUtils.formatDate(detalhe.getDataMovimentacao(), "MM-dd", "dd/MM"),
                    titleLanc,
                    detalhe.getValorLancamentoWithSign());
        }
    }

    private void addMes() {

        for(LancamentoComprasParceladasModel lancamentoMes : mComprasParc.getLancamentos()){
            // Months with a total of zero or less produce no title or subtotal and add nothing to
            // the grand total.
            if(lancamentoMes.getTotalMes() > 0) {

                final String nomeMes = DataUtils.getNomeMes(lancamentoMes.getDataVencimento(), "yyyy-MM-dd");
                addTitle(nomeMes);

                addCartao(lancamentoMes);

                final Double totalMes = lancamentoMes.getTotalMesWithSign();
                addSubTotal(mContext.getString(R.string.compras_parceladas_subtotal, nomeMes), null, totalMes, TOTAL_TEXT_SIZE , false);

                valorTotal += totalMes;
            }
        }
    }

    public List<ListItem> build(){
        mItems.clear();
        valorTotal = 0D;

        addMes();

        // With no rows from any month, no total row is added and the list stays empty.
        if(!mItems.isEmpty()) {
            addWhiteSpace();

            // The count in the title is every month in the reply, including the months skipped
            // above.
            final String title = mContext.getString(R.string.compras_parceladas_total, mComprasParc.getLancamentos().size());
            final SpannableString spannablecontent = new SpannableString(title);
            // Bolds the first six characters of the formatted title, so that string must be at
            // least six long.
            spannablecontent.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
            addTotal(spannablecontent, valorTotal, TOTAL_TEXT_SIZE, false, false, true);
        }

        // Returns a copy, so a later build that clears mItems leaves an adapter's list unchanged.
        return new ArrayList<>(mItems);
    }

}
