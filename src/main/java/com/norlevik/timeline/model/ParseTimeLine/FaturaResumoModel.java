/*
 * Groups the summaries of the closed invoice, the open invoice and the payment, plus receipt data.
 * isDebitoAutomatico reads the automatic-debit flag from the payment summary.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

public class FaturaResumoModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public FaturasInfoModel getPagamento_resumo() {
		return pagamento_resumo;
	}
	public FaturasInfoModel getFatura_fechada_resumo() {
		return fatura_fechada_resumo;
	}
	public FaturasInfoModel getFatura_aberta_resumo() {
		return fatura_aberta_resumo;
	}
	public RecebimentoFaturaModel getRecebimento_fatura() {
		return recebimento_fatura;
	}
	/**
	 * Upper-cases the flag and looks for an S anywhere in it. So "s" or "SIM" give true, "N" gives
	 * false, and a missing summary or flag gives false.
	 */
	public boolean isDebitoAutomatico() {
		return getPagamento_resumo() != null && getPagamento_resumo().getDebito_automatico() != null && getPagamento_resumo().getDebito_automatico().toUpperCase().contains("S");
	}
	
	private FaturasInfoModel fatura_fechada_resumo;
	private FaturasInfoModel fatura_aberta_resumo;
	private FaturasInfoModel pagamento_resumo;
	private RecebimentoFaturaModel recebimento_fatura;

	
	public FaturaResumoModel(FaturasInfoModel fatura_fechada_resumo, FaturasInfoModel fatura_aberta_resumo,
			FaturasInfoModel pagamento_resumo,
			RecebimentoFaturaModel recebimento_fatura) 
	{
		super();
		this.fatura_aberta_resumo = fatura_aberta_resumo;
		this.fatura_fechada_resumo = fatura_fechada_resumo;
		this.pagamento_resumo = pagamento_resumo;
		this.recebimento_fatura = recebimento_fatura;
	}

}
