/*
 * Aggregates the card timeline data (service status, best-purchase date, current and next
 * invoices, limits, authorization history and invoice summary) and keeps the most recently built
 * instance in a static field. fromJson parses a backend response into it, while loader assembles
 * one from an additional-card PDF model; both overwrite that shared instance.
 * addFaturaPagaEFechada then reads the shared instance, not the receiver, to append synthetic paid
 * and closed invoice entries to a history list. isCartaoSemLancamentosEmFaturas decides whether
 * the card has no invoice activity to show.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.daldadex.util.Log;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.faturadigital.model.adicional.FaturaAdicionalModel;
import com.norlevik.faturadigital.model.adicional.FaturaPDFAdicionalModel;
import com.norlevik.faturadigital.model.adicional.FaturaResumoAdicionalModel;
import com.norlevik.programapontos.model.ProgramaPonto_;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeLineModel implements Serializable {

	private static final long	serialVersionUID	= -3354143828819449121L;
	/**
	 * Shared by every caller: fromJson, loader and setTimeLine replace it and
	 * addFaturaPagaEFechada reads from it, so one of the first three must run before that method.
	 */
	private static TimeLineModel                        timeLine	;
    @Expose
    @SerializedName("programa_ponto")
    private ProgramaPonto_ programaPonto;
    
    /**
     * Matched ignoring case against the current invoice status, whereas SIM must equal
     * debito_automatico exactly.
     */
    private static final String STATUS_FECHADA = "fechada";
	private static final String SIM = "sim";
	/**
	 * These three values become status_compra of the entries built in addFaturaPagaEFechada: paid,
	 * closed with manual payment, and closed with automatic debit.
	 */
	private static final String INDICADOR_FATURA_PAGA = "compra_paga";
	private static final String INDICADOR_FATURA_FECHADA = "hapagar" ;
	private static final String INDICADOR_FATURA_FECHADA_AUTOMATICO = "automatica" ;
	
	private StatusModel status_servico;
	private DataMelhorCompraModel data_melhor_compra;
	private FaturasAtualProximaModel faturas;
	private LimitesModel limites;
	private ArrayList<LancamentosModel> historico_autorizacoes = new ArrayList<LancamentosModel>();
	private FaturaResumoModel fatura_resumo;
	
	/**
	 * Set to true only by loader; it exempts the model from the service-status test in
	 * isCartaoSemLancamentosEmFaturas.
	 */
	private boolean	fromAdicionalModel = false;

	public StatusModel getStatus_servico() {
		return status_servico;
	}

	public DataMelhorCompraModel getData_melhor_compra() {
		return data_melhor_compra;
	}

	public FaturasAtualProximaModel getFaturas() {
		return faturas;
	}

	public static TimeLineModel getTimeLine() {
		return timeLine;
	}

	public LimitesModel getLimites() {
		return limites;
	}

	public ArrayList<LancamentosModel> getHistorico_autorizacoes() {
		return historico_autorizacoes;
	}

	public FaturaResumoModel getFatura_resumo() {
		return fatura_resumo;
	}

    public ProgramaPonto_ getProgramaPonto() {
        return programaPonto;
    }

    /**
     * Parses with the project's Gson and stores the result as the shared instance, then rewrites
     * each history entry's nome_embos in place through Utils.verifyNameLenght, so both the return
     * value and getTimeLine carry the normalized names.
     */
    public static TimeLineModel fromJson(String result) {

		Gson gson = Utils.buildGson();
		timeLine = gson.fromJson(result, TimeLineModel.class);
		for (int i = 0; i < timeLine.getHistorico_autorizacoes().size(); i++) {
			String name = timeLine.getHistorico_autorizacoes().get(i).getNome_embos();
			name = Utils.verifyNameLenght(name);
			timeLine.getHistorico_autorizacoes().get(i).setNome_embos(name);
		}

		return timeLine;
	}

	/**
	 * Appends at most two entries to the given list: a paid entry from the next invoice's
	 * previous-balance payments, then a closed entry from the current invoice and the summary.
	 * Every nested object comes from the shared static instance.
	 */
	public void addFaturaPagaEFechada(ArrayList<LancamentosModel> historico_autorizacoes) {

		boolean isPgto = false;

		// >>>>>>>>>>>>>>> Adiciona Fatura PAGA <<<<<<<<<<<<<<<< \\

		FaturasAtualProximaModel faturasAtualProximaModel = timeLine.getFaturas();
		if (faturasAtualProximaModel != null) {
			final FaturaModel faturaProxima = timeLine.getFaturas().getProxima();
			if (faturaProxima != null && !TextUtils.isEmpty(faturaProxima.getData_vencimento())) {
				final SaldoFaturaAnteriorModel saldoFaturaAnterior = faturaProxima.getSaldo_fatura_anterior();
				// The paid entry needs at least one credit or payment, because its currency is
				// copied from the first one, plus a non-null payment total and a non-empty
				// last-payment date; if any is missing it is skipped silently.
				if (saldoFaturaAnterior.getCreditos_pagamentos() != null && saldoFaturaAnterior.getCreditos_pagamentos().size() > 0) {
					final Double doubleValue = faturaProxima.getSaldo_fatura_anterior().getTotalPagamentoFaturaWithSign();
					if (doubleValue != null) {
						// String.valueOf on the Double gives plain decimal text such as "150.5",
						// not a formatted currency amount.
						String valor = String.valueOf(doubleValue);
						String data;
						if (!TextUtils.isEmpty(saldoFaturaAnterior.getDataUltimoPagamento())) {
							// Paid entries get the time 00:00:03 and closed entries 00:00:02, so
							// entries on the same day never share a timestamp.
							data = saldoFaturaAnterior.getDataUltimoPagamento() + " 00:00:03";

							LancamentosModel mLancamentoFatura = new LancamentosModel();
							mLancamentoFatura.setStatus_compra(INDICADOR_FATURA_PAGA);
							mLancamentoFatura.setData_do_registro(data);
							mLancamentoFatura.setValor_transacao_rs(valor);
							mLancamentoFatura.setMoeda(saldoFaturaAnterior.getCreditos_pagamentos().get(0).getMoeda());
							mLancamentoFatura.setNome_embos(INDICADOR_FATURA_PAGA);

							// Records that a paid entry was added; the closed entry reads this
							// only in its manual-payment branch.
							isPgto = true;

							historico_autorizacoes.add(mLancamentoFatura);
						}
					}
				}
			}

			// >>>>>>>>>>>>>>> Adiciona Fatura FECHADA <<<<<<<<<<<<<<<< \\
			final FaturaModel faturaAtual = timeLine.getFaturas().getAtual();
			if (faturaAtual != null && !TextUtils.isEmpty(faturaAtual.getData_vencimento())) {

				String status = faturaAtual.getStatus_fatura();
				if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase(STATUS_FECHADA)) {
					String data;
					String debitoAutomatico = timeLine.getFatura_resumo().getPagamento_resumo().getDebito_automatico();

					FaturasInfoModel fatura_fechada_resumo = timeLine.getFatura_resumo().getFatura_fechada_resumo();
					data = fatura_fechada_resumo.getData_fechamento_fatura();
					if (!TextUtils.isEmpty(data)) {
						data = data + " 00:00:02";

						Log.i("TIMELINE", "data = " + data);

						LancamentosModel mLancamentoFatura = new LancamentosModel();
						// Exactly "sim" selects the automatic-debit status; any other value
						// selects the manual status and copies the payment flag from the first
						// step.
						if (debitoAutomatico.equals(SIM)) {
							mLancamentoFatura.setStatus_compra(INDICADOR_FATURA_FECHADA_AUTOMATICO);
						} else {
							mLancamentoFatura.setStatus_compra(INDICADOR_FATURA_FECHADA);
							mLancamentoFatura.setPgto(isPgto);
						}

						mLancamentoFatura.setData_do_registro(data);
				        final Double doubleValue = fatura_fechada_resumo.getTotalFaturaWithSign();
				        // When the closed invoice total is null, the entry is built but never
				        // added.
				        if (doubleValue != null) {
				        	mLancamentoFatura.setValor_transacao_rs(String.valueOf(doubleValue));
				        	mLancamentoFatura.setMoeda(faturaAtual.getCabecalho_fatura().getMoeda());

				        	// FaturaUtils supplies the due date, which formatDateString shortens
				        	// to day/month.
				        	String dtVencimento = "vencimento em " + formatDateString(FaturaUtils.getDataVencFaturaAtual(timeLine.getFatura_resumo(), faturaAtual));
				        	mLancamentoFatura.setDescricao_estabelecimento(dtVencimento);
	
					        historico_autorizacoes.add(mLancamentoFatura);
				        }
					}
				}
			}
		}
	}

	/**
	 * Takes characters 8-9 as the day and 5-6 as the month, so text shaped like YYYY-MM-DD becomes
	 * DD/MM. An empty input yields an empty result; otherwise the input must be non-null and at
	 * least ten characters long.
	 */
	private String formatDateString(String date) {

		String data = "";

		if (!date.isEmpty()) {
			String tempMonth = date.substring(5, 7);
			String strDay = date.substring(8, 10);

			data = strDay + "/" + tempMonth;
		}

		return data;
	}
	
	public void setData_melhor_compra(DataMelhorCompraModel data_melhor_compra) {
		this.data_melhor_compra = data_melhor_compra;
	}

	public void setFaturas(FaturasAtualProximaModel faturas) {
		this.faturas = faturas;
	}

	public void setLimites(LimitesModel limites) {
		this.limites = limites;
	}

	public void setHistorico_autorizacoes(ArrayList<LancamentosModel> historico_autorizacoes) {
		this.historico_autorizacoes = historico_autorizacoes;
	}

	public void setFatura_resumo(FaturaResumoModel fatura_resumo) {
		this.fatura_resumo = fatura_resumo;
	}

	public void setStatus_servico(StatusModel status_servico) {
		this.status_servico = status_servico;
	}

	public static void setTimeLine(TimeLineModel timeLine) {
		TimeLineModel.timeLine = timeLine;
	}

	public void setPrograma_ponto(ProgramaPonto_ programaPonto) {
        this.programaPonto = programaPonto;
    }

	/**
	 * Because && binds tighter than ||, this is true when the model is not from loader and the
	 * invoice service did not report 200, or when there are no invoices, or when FaturaUtils finds
	 * them zeroed with no entries. A loader-built model can still be true through the last two
	 * tests.
	 */
	public boolean isCartaoSemLancamentosEmFaturas() {
		return !fromAdicionalModel 
				&& (status_servico == null || !status_servico.isServiceSuccess(MensagensModel.API_FATURA_NORLEVIK))
				|| faturas == null 
				|| FaturaUtils.isFaturasZeradasSemLancamentos(fatura_resumo, faturas);
	}

	/**
	 * Builds a timeline for an additional card from its PDF-derived model, filling limits,
	 * invoices, history, status and a synthesized summary, and installs the result as the shared
	 * instance.
	 */
	public static TimeLineModel loader(FaturaPDFAdicionalModel adicional){
		String limiteTotal = "0";
		String limiteDisponivel = "0";
		Float limiteUtilizado = null;
		String limiteTipo = null;
		
		if (adicional.getAdicionalLimites() != null
				&& adicional.getAdicionalLimites().getLimiteGastos() != null
				&& !adicional.getAdicionalLimites().getLimiteGastos().isEmpty()) {
			// Limit strings are divided by 100: a total of "50000" with "20000" available gives
			// 500.0 and 200.0, so 300.0 is used. The available string must also parse whenever the
			// total is non-empty.
			limiteTotal = String.valueOf(Float.parseFloat(adicional.getAdicionalLimites().getLimiteGastos()) / 100.0f);
			limiteDisponivel = String.valueOf(Float.parseFloat(adicional.getAdicionalLimites().getLimiteGastoDisponivel()) / 100.0f);
			limiteUtilizado = Float.parseFloat(limiteTotal) - Float.parseFloat(limiteDisponivel);
			limiteTipo = "-";
			
			// When the total equals this exact string, both limits are reset to "0" and the type
			// becomes flexivel, but the used amount computed above is kept.
			if (adicional.getAdicionalLimites().getLimiteGastos().equals("99999999999999999")) {
				limiteTotal = "0";
				limiteDisponivel = "0";
				limiteTipo = "flexivel";
			}
		}
		// For this source the best purchase date is always "-".
		String melhorDataCompra = "-";
		String diaVencimento = "-";
		
		if(adicional.getAdicionalFaturas() != null && adicional.getAdicionalFaturas().getAtual() != null){
			// Keeps the text before the first slash of the current invoice date, so "DD/MM/YYYY"
			// yields "DD"; without a current invoice the day stays "-".
			diaVencimento = adicional.getAdicionalFaturas().getAtual().getDados().getDataFatura().split("/")[0];
		}
		
		TimeLineModel model = new TimeLineModel();
		model.fromAdicionalModel = true;
		model.setData_melhor_compra(new DataMelhorCompraModel(melhorDataCompra));
		LimitesModel limites = new LimitesModel(limiteTipo, Float
				.parseFloat(limiteDisponivel), Float.parseFloat(limiteTotal),
				limiteUtilizado);
		limites.setDia_vencimento(diaVencimento);
		model.setLimites(limites);
		
		String totalFaturaAtual = null;
		String totalFaturaProxima = null;
		if (adicional.getAdicionalFaturas() != null) {
			FaturasAtualProximaModel faturasAtualProximaModel = adicional.getAdicionalFaturas().toFaturasAtualProximaModel();
			
			// Either total may be null; see getTotalFaturaFromFatura for when.
			totalFaturaAtual = getTotalFaturaFromFatura(faturasAtualProximaModel.getAtual());
			totalFaturaProxima = getTotalFaturaFromFatura(faturasAtualProximaModel.getProxima());
			
			model.setFaturas(faturasAtualProximaModel);
		}
		model.setHistorico_autorizacoes(adicional.getHistoricoAutorizacoesTimeline());
		model.setStatus_servico(adicional.getStatusServico());
				
		// Monta FaturaResumoModel com dados de fatura atual e proxima
		FaturaAdicionalModel atual = null;
		FaturaResumoAdicionalModel resumoFaturaAtual = new FaturaResumoAdicionalModel();
		if (adicional.getAdicionalFaturas() != null && adicional.getAdicionalFaturas().getAtual() != null) {
			resumoFaturaAtual = adicional.getAdicionalFaturas().getAtual().getDados().getResumoFatura();
			atual = adicional.getAdicionalFaturas().getAtual();
		}
		
		FaturaAdicionalModel proxima = null;
		FaturaResumoAdicionalModel resumoFaturaProxima = new FaturaResumoAdicionalModel();
		if (adicional.getAdicionalFaturas() != null && adicional.getAdicionalFaturas().getProxima() != null) {
			resumoFaturaProxima = adicional.getAdicionalFaturas().getProxima().getDados().getResumoFatura();
			proxima = adicional.getAdicionalFaturas().getProxima();
		}
		
		// The first info block uses the current invoice's date for all three date slots, and the
		// second and third blocks both use the next invoice's total and date. The two trailing
		// strings are empty, and the delivery info is an empty RecebimentoFaturaModel.
		FaturaResumoModel faturaResumo = new FaturaResumoModel(
				new FaturasInfoModel(totalFaturaAtual,
						(atual != null? atual.getDados().getDataFatura() : null),
						(atual != null? atual.getDados().getDataFatura() : null),
						(atual != null? atual.getDados().getDataFatura() : null),
						"",
						""),
				new FaturasInfoModel(totalFaturaProxima,
						(proxima != null? proxima.getDados().getDataFatura() : null),
						(proxima != null? proxima.getDados().getDataFatura() : null),
						(proxima != null? proxima.getDados().getDataFatura() : null),
						"",
						""),
				new FaturasInfoModel(totalFaturaProxima,
						(proxima != null? proxima.getDados().getDataFatura() : null),
						(proxima != null? proxima.getDados().getDataFatura() : null),
						(proxima != null? proxima.getDados().getDataFatura() : null),
						"",
						""),						
				new RecebimentoFaturaModel());
		model.setFatura_resumo(faturaResumo);
		
		// A later addFaturaPagaEFechada will therefore work on this additional-card model.
		setTimeLine(model);
		return model;
	}
	
	/**
	 * Returns null for a null invoice, when the first international entry has a positive signed
	 * dollar total, or when there are no national entries; otherwise returns the first national
	 * entry's signed total formatted by MoneyUtils.
	 */
	private static String getTotalFaturaFromFatura(FaturaModel fatura) {
		String resultado = null;
		
		if (fatura != null) {
			if (fatura.getLancamentosInternacionais() != null 
					&& fatura.getLancamentosInternacionais().size() > 0
					&& fatura.getLancamentosInternacionais().get(0).getTotalLancamentosInternacionaisDolarWithSign() > 0) {
				resultado = null;
			} else if (fatura.getLancamentosNacionais() != null && fatura.getLancamentosNacionais().size() > 0) {
				resultado = MoneyUtils.format(fatura.getLancamentosNacionais().get(0).getTotalLancamentosNacionaisWithSign());
			}
		}
		
		return resultado;
	}
}
