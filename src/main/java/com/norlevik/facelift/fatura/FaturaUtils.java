/*
 * Static helpers for card bill screens. showFaturaPDF asks the service for the bill PDF of the
 * month of a due date and shows it, or an error dialog or popup. The other methods choose a due
 * date or a signed total, taking the summary model first and the bill model second. They build on
 * one another: getValorFatura feeds isFaturaZerada, which feeds isFaturasZeradasSemLancamentos,
 * while getDataVencFaturaProx and getDataVencFaturaAtual delegate to getDataVencimentoFatura.
 */
package com.norlevik.facelift.fatura;

import android.app.Activity;
import android.text.TextUtils;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.faturapdf.manager.BoletoPDFShow;
import com.norlevik.faturapdf.model.HistoricoFModel;
import com.norlevik.faturapdf.sync.FaturaPDFSyncManager;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasInfoModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FaturaUtils {

    private static final String YYYY_MM = "yyyy-MM";
    private static final int ERROR_422 = 422;

    /**
     * dataVencimento must parse as yyyy-MM-dd; only its year and month reach the service, as
     * yyyy-MM.
     */
    public static void showFaturaPDF(final Activity activity, String dataVencimento,
            String idCartao) {
        final PopupUtils popupUtils = new PopupUtils(activity);
        Calendar calendar = Calendar.getInstance();
        final String msgErroAbrirFaturaPDF = activity.getString(R.string.n_o_foi_poss_vel_carregar_o_arquivo_tente_novamente_);
        calendar.setTime(DataUtils.getDate(dataVencimento, "yyyy-MM-dd"));
        // When offline, no request is made and the network error activity opens instead.
        if (Utils.isConnected(activity)) {
            ServicesCallBack servicesCallBack = new ServicesCallBack() {

                @Override
                public void onPreExecute() {
                    // Hides any popup still showing from an earlier failure before the progress
                    // dialog appears.
                    popupUtils.hidden();
                    DialogUtis.showProgress(activity);
                }

                @Override
                public void onPostExecute(String json) {
                    DialogUtis.hideProgress(activity);
                    try {
                        HistoricoFModel boleto = Utils.buildGson().fromJson(json,
                                HistoricoFModel.class);
                        if (boleto.getStatus_servico().isSucesso()) {
                            BoletoPDFShow boletoPDFShow = new BoletoPDFShow(activity);
                            boletoPDFShow.show(boleto.getHistorico().getFatura_extrato());
                        } else {
                            // Only the first message is examined; an empty list throws here and
                            // ends in the generic popup in the catch.
                            MensagensModel messagens = boleto.getStatus_servico().getMensagens()
                                    .iterator().next();
                            String error = activity
                                    .getString(R.string.fatura_error_message_fatura_nao_disponivel);
                            // The body is compared with a localized string resource, so the match
                            // depends on that resource's text being identical to the service's
                            // text.
                            if (messagens.getCodigo_resposta() == ERROR_422
                                    && messagens.getCorpo_resposta().equals(error)) {
                                DialogUtis
                                        .mostrarDialogErro(activity,
                                                R.string.fatura_error_nao_ha_fatura_mes_selecionado,
                                                R.string.cv_ok_entendi, null);
                            } else {
                                popupUtils.show(msgErroAbrirFaturaPDF, null);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a null or unparseable response, shows the same
                        // generic "could not load" popup.
                        popupUtils.show(msgErroAbrirFaturaPDF, null);
                        Log.e(FaturaUtils.class.getSimpleName(), e.getMessage(), e);
                    }
                }
            };
            String data = new SimpleDateFormat(YYYY_MM).format(calendar.getTime());
            FaturaPDFSyncManager.ObterBoletoPDFNorlevik(servicesCallBack, idCartao, data);
        } else {
            BaseMenuDrawerActivity.launchNetworkErrorActivity(activity, 1,
                    false);
        }
    }

    /**
     * The summary's date wins when it is non-empty; otherwise the bill's date is returned as is,
     * even if empty. The result is null only when the summary gives no date and fatura is null.
     */
    public static String getDataVencimentoFatura(FaturasInfoModel resumo, FaturaModel fatura) {
        if (resumo != null && !TextUtils.isEmpty(resumo.getData_vencimento())) {
            return resumo.getData_vencimento();
        } else if (fatura != null) {
            return fatura.getData_vencimento();
        } else {
            return null;
        }
    }

    /**
     * 
     * @param resumo - O FaturasInfoModel
     * @param fatura - O FaturaModel
     * @return Retorna o valor da fatura com sinal, ou <code>null</code> se não houver valor
     */
    public static Double getValorFatura(FaturasInfoModel resumo, FaturaModel fatura) {
        if (resumo != null && !TextUtils.isEmpty(resumo.getData_vencimento())
                && !TextUtils.isEmpty(resumo.getTotal_fatura())) {
            return resumo.getTotalFaturaWithSign();
        } else if (fatura != null && fatura.getCabecalho_fatura() != null
                && !TextUtils.isEmpty(fatura.getCabecalho_fatura().getTotalFatura())) {
            return fatura.getCabecalho_fatura().getTotalFaturaWithSign();
        } else {
            return null;
        }
    }

    public static boolean isFaturaZerada(FaturasInfoModel resumo, FaturaModel fatura) {
        // A missing value counts as zero, so a bill with no total in either model is treated as
        // zeroed.
        Double value = getValorFatura(resumo, fatura);
        return value == null || value.equals(0d);
    }

    /**
     * Verifica se as faturas existentes estão sem lançamentos e com o valor zerado
     * 
    */
    public static boolean isFaturasZeradasSemLancamentos(FaturaResumoModel resumo,
            FaturasAtualProximaModel faturas) {
        // A missing bill is skipped rather than failing the check, so when both are null the
        // result is true; resumo must be non-null whenever either bill is present.
        if (faturas.getAtual() != null) {
            // verificação fatura atual
            if (!faturas.getAtual().isFaturaSemLancamentos()
                    || !isFaturaZerada(resumo.getFatura_fechada_resumo(), faturas.getAtual())) {
                return false;
            }
        }

        if (faturas.getProxima() != null) {
            // verificação fatura aberta
            if (!faturas.getProxima().isFaturaSemLancamentos()
                    || !isFaturaZerada(resumo.getFatura_aberta_resumo(), faturas.getProxima())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike getDataVencFaturaAtual, this does not check faturaResumo, so a null summary throws
     * here.
     */
    public static String getDataVencFaturaProx(FaturaResumoModel faturaResumo,
            FaturaModel faturaAberta) {
        return getDataVencimentoFatura(faturaResumo.getFatura_aberta_resumo(), faturaAberta);
    }

    public static String getDataVencFaturaAtual(FaturaResumoModel faturaResumo,
            FaturaModel faturaFechada) {
        // Returns null when any of the three is missing, even if faturaFechada carries its own due
        // date.
        if (faturaFechada != null && faturaResumo != null
                && faturaResumo.getFatura_fechada_resumo() != null) {
            return getDataVencimentoFatura(faturaResumo.getFatura_fechada_resumo(), faturaFechada);
        }
        return null;
    }

    public static boolean faturaSemLancamento(String dataVencimentoFaturaProx,
            String dataVencimentoFaturaAtual, TimeLineModel timeLineModel) {
        // True when neither bill has a due date, or when the timeline flags the card as having no
        // entries; timeLineModel must be non-null unless both dates are empty.
        return (Utils.isEmpty(dataVencimentoFaturaProx) && Utils
                .isEmpty(dataVencimentoFaturaAtual)) || timeLineModel.isCartaoSemLancamentosEmFaturas();
    }

}
