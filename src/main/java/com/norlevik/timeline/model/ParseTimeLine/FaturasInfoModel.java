/*
 * Holds summary figures of one invoice as strings: the total with its sign, the due and closing
 * dates, the automatic-debit flag and the minimum payment. getTotalFaturaWithSign joins the sign
 * and the total through Utils.getDoubleWithSign. FaturaResumoModel reads the debit flag from the
 * instance it uses as the payment summary.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.norlevik.utils.Utils;

import java.io.Serializable;

public class FaturasInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getData_fechamento_fatura_aberta() {
		return data_fechamento_fatura_aberta;
	}

	/**
	 * The only setter; every other field is fixed after construction or deserialization.
	 */
	public void setData_fechamento_fatura_aberta(
			String data_fechamento_fatura_aberta) {
		this.data_fechamento_fatura_aberta = data_fechamento_fatura_aberta;
	}

	public String getSinal_total_fatura() {
		return sinal_total_fatura;
	}

	public String getTotal_fatura() {
		return total_fatura;
	}

	public Double getTotalFaturaWithSign() {
		return Utils.getDoubleWithSign(sinal_total_fatura, total_fatura);
	}

	public String getData_vencimento() {
		return data_vencimento;
	}

	public String getData_fechamento_fatura() {
		return data_fechamento_fatura;
	}

	public String getDebito_automatico() {
		return debito_automatico;
	}

	public String getPagamento_minimo() {
		return pagamento_minimo;
	}

	private String sinal_total_fatura;
	private String total_fatura;
	private String data_vencimento;
	private String data_fechamento_fatura;
	private String data_fechamento_fatura_aberta;
	private String debito_automatico;
	private String pagamento_minimo;

	/**
	 * Does not take sinal_total_fatura, so on objects built here the sign stays null when
	 * getTotalFaturaWithSign passes it on.
	 */
	public FaturasInfoModel(String total_fatura, String data_vencimento,
			String data_fechamento_fatura,
			String data_fechamento_fatura_aberta, String debito_automatico,
			String pagamento_minimo) {
		super();
		this.total_fatura = total_fatura;
		this.data_vencimento = data_vencimento;
		this.data_fechamento_fatura = data_fechamento_fatura;
		this.data_fechamento_fatura_aberta = data_fechamento_fatura_aberta;
		this.debito_automatico = debito_automatico;
		this.pagamento_minimo = pagamento_minimo;
	}

}
