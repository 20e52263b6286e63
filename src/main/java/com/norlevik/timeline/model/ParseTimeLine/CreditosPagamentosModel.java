/*
 * Describes one credit or payment entry on an invoice, read from JSON keys such as tipo_lancamento
 * and valor_lancamento. Its only logic is isPagamentoEfetuado, which tests the entry type against
 * PAGAMENTO_FATURA.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditosPagamentosModel implements Serializable {

	public static final String PAGAMENTO_FATURA = "pagamento fatura";
	
	private static final long serialVersionUID = 1L;

	public static final String PAGAMENTO_EFETUADO = "PAGAMENTO EFETUADO";

	@SerializedName("tipo_lancamento")
	private String tipoLancamento;
	
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;
	
	@SerializedName("data_lancamento")
	private String dataLancamento;

	@SerializedName("sinal_lancamento")
	private String sinalLancamento;
	
	@SerializedName("moeda")
	private String moeda;
	
	@SerializedName("valor_lancamento")
	private Double valorLancamento;
	
	public String getDataLancamento() {
		return dataLancamento;
	}

	public String getDescricaoLancamento() {
		return descricaoLancamento;
	}

	public String getSinalLancamento() {
		return sinalLancamento;
	}

	public Double getValorLancamento() {
		return valorLancamento;
	}

	public String getTipoLancamento() {
		return tipoLancamento;
	}

	public String getMoeda() {
		return moeda;
	}

	/**
	 * The match ignores case, so "Pagamento Fatura" also counts. A null tipoLancamento yields
	 * false.
	 */
	public boolean isPagamentoEfetuado()
	{
		return PAGAMENTO_FATURA.equalsIgnoreCase(tipoLancamento);
	}
	
	/**
	 * Leaves tipoLancamento null, so isPagamentoEfetuado returns false for any entry built here
	 * rather than deserialized.
	 */
	public CreditosPagamentosModel(String descricaoLancamento, String dataLancamento, 
			String sinalLancamento, String moeda, Double valor_lancamento) 
	{
			this.descricaoLancamento = descricaoLancamento;
			this.dataLancamento = dataLancamento;
			this.sinalLancamento = sinalLancamento;
			this.moeda = moeda;
			this.valorLancamento = valor_lancamento;
	}
}
