/*
 * Holds one card invoice: status, card name and number, due date, header totals, previous-balance
 * data, and entry groups for national, international and over-40-day-term items. Gson fills it
 * through the no-arg constructor, so both entry lists start as empty lists and stay empty when
 * their keys are absent. The predicates isFaturaAnteriorPaga and the isFaturaSem family let
 * callers ask whether the prior invoice was paid and whether any entry group is empty, without
 * null checks of their own.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaturaModel implements Serializable
{
	/**
	 * Day-first pattern kept next to the ISO-style DATE_FORMAT. Neither pattern is applied inside
	 * this class, so the date fields stay raw strings.
	 */
	public static final String DATE_FORMAT_ADICIONAL = "dd/MM/yyyy";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	
	private static final long serialVersionUID = 1L;
	
	public String getStatus_fatura() {
		return status_fatura;
	}
	public String getNome_cartao() {
		return nome_cartao;
	}
	public SaldoFaturaAnteriorModel getSaldo_fatura_anterior() {
		return saldo_fatura_anterior;
	}
	public CabecalhoFaturaModel getCabecalho_fatura() {
		return cabecalho_fatura;
	}
	public String getNumero_cartao() {
		return numero_cartao;
	}
	public String getData_vencimento() {
		return data_vencimento;
	}
	
	/**
	 * True only when the previous-balance object exists, its payment total is a non-empty string,
	 * and that string parses above zero. For example, "150.00" gives true and "0" gives false. The
	 * TextUtils check runs first, so an empty string never reaches Double.valueOf, which throws
	 * NumberFormatException on non-numeric text.
	 */
	public boolean isFaturaAnteriorPaga() {
		return saldo_fatura_anterior != null 			&& 
			   !TextUtils.isEmpty(saldo_fatura_anterior.getTotalPagamentoFatura())	&& 
			   Double.valueOf(saldo_fatura_anterior.getTotalPagamentoFatura()) > 0;
	}
	public List<LancamentosNacionais> getLancamentosNacionais() {
		return lancamentosNacionais;
	}
	public List<LancamentosInternacionaisModel> getLancamentosInternacionais() {
		return lancamentosInternacionais;
	}
	public TotalEncargosServicos getTotalEncargosServicos() {
		return totalEncargosServicos;
	}
	public LancamentoPrazoSuperior40 getLancamentoPrazoSuperior40() {
		return lancamentoPrazoSuperior40;
	}
	
	public boolean isFaturaSemLancamentosNacionais() {
		return lancamentosNacionais == null || lancamentosNacionais.isEmpty();
	}

	public boolean isFaturaSemLancamentosInternacionais() {
		return lancamentosInternacionais == null || lancamentosInternacionais.isEmpty();
	}
	
	/**
	 * Counts any of three states as empty: no object, a null list, or an empty list. The list can
	 * be null because it is reachable through a public setter.
	 */
	public boolean isFaturaSemLancamentosPrazoSuperior40()
	{
		return lancamentoPrazoSuperior40 == null 			|| 
			   lancamentoPrazoSuperior40.getLancamentos() == null 	|| 
			   lancamentoPrazoSuperior40.getLancamentos().isEmpty();
	}
	
	/**
	 * True only when all three groups are empty; a single entry in any group makes it false.
	 */
	public boolean isFaturaSemLancamentos()
	{
		return isFaturaSemLancamentosNacionais() && isFaturaSemLancamentosInternacionais() && isFaturaSemLancamentosPrazoSuperior40(); 
	}

	private String status_fatura;
	
	private String nome_cartao;

	private String numero_cartao;
	
	private String data_vencimento;

	private SaldoFaturaAnteriorModel saldo_fatura_anterior;
	
	private CabecalhoFaturaModel cabecalho_fatura;
	
	/**
	 * The initial empty list survives deserialization when the key is missing. The full
	 * constructor, however, replaces it with whatever it is given, null included, which is why
	 * isFaturaSemLancamentosNacionais checks for null.
	 */
	@SerializedName("lancamentos_nacionais")
	private List<LancamentosNacionais> lancamentosNacionais = new ArrayList<LancamentosNacionais>();

	@SerializedName("lancamentos_internacionais")
	private List<LancamentosInternacionaisModel> lancamentosInternacionais = new ArrayList<LancamentosInternacionaisModel>();
	
	@SerializedName("total_encargos_servicos")
	private TotalEncargosServicos totalEncargosServicos;
	
	@SerializedName("lancamento_prazo_superior_40")
	private LancamentoPrazoSuperior40 lancamentoPrazoSuperior40;
	

	/**
	 * Lets Gson run the field initializers, which keeps the default empty lists.
	 */
	public FaturaModel() {
		super();
	}

	public FaturaModel(String status_fatura, String nome_cartao,
			SaldoFaturaAnteriorModel saldo_fatura_anterior,
			CabecalhoFaturaModel cabecalho_fatura, String numero_cartao,
			String data_vencimento, 
			List<LancamentosNacionais> lancamentosNacionais, List<LancamentosInternacionaisModel> lancamentosInternacionais,
			LancamentoPrazoSuperior40 lancamentoPrazoSuperior40,
			TotalEncargosServicos totalEncargosServicos) 
	{
		super();
		this.status_fatura = status_fatura;
		this.nome_cartao = nome_cartao;
		this.saldo_fatura_anterior = saldo_fatura_anterior;
		this.cabecalho_fatura = cabecalho_fatura;
		this.numero_cartao = numero_cartao;
		this.data_vencimento = data_vencimento;
		this.lancamentosNacionais = lancamentosNacionais;
		this.lancamentosInternacionais = lancamentosInternacionais;
		this.totalEncargosServicos = totalEncargosServicos;
		this.lancamentoPrazoSuperior40 = lancamentoPrazoSuperior40;
	}


	/**
	 * The only setter, so the header is the one part that can be swapped after construction.
	 */
	public void setCabecalho_fatura(CabecalhoFaturaModel cabecalho_fatura) {
		this.cabecalho_fatura = cabecalho_fatura;
	}

}
