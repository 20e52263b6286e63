/*
 * Holds the header totals of one invoice as read from JSON, keeping each amount as a string beside
 * its own sign string. Callers read the raw pair through the plain getters, or a combined Double
 * through the WithSign getters, which pass both strings to Utils.getDoubleWithSign. The dollar
 * total of international entries is the only amount held as a Double, and it has no sign partner.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;

public class CabecalhoFaturaModel implements Serializable{

	/**
	 * Fixed version id for Java serialization; changing it makes streams written under the old
	 * value fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	public String getSinalTotalFatura()
	{
		return sinalTotalFatura;
	}
	public String getTotalFatura()
	{
		return totalFatura;
	}
	/**
	 * Every WithSign getter follows this pattern: the sign string and the amount string go to
	 * Utils.getDoubleWithSign together, so a sign field that was never filled reaches that helper
	 * as null.
	 */
	public Double getTotalFaturaWithSign()
	{
		return Utils.getDoubleWithSign(sinalTotalFatura, totalFatura);
	}
	public String getSinalSaldoFaturaAnterior()
	{
		return sinalSaldoFaturaAnterior;
	}
	public String getSaldoFaturaAnterior()
	{
		return saldoFaturaAnterior;
	}
	public Double getSaldoFaturaAnteriorWithSign()
	{
		return Utils.getDoubleWithSign(sinalSaldoFaturaAnterior, saldoFaturaAnterior);
	}
	public String getSinalTotalLancamentosNacionais()
	{
		return sinalTotalLancamentosNacionais;
	}
	public String getTotalLancamentosNacionais()
	{
		return totalLancamentosNacionais;
	}
	public Double getTotalLancamentosNacionaisWithSign()
	{
		return Utils.getDoubleWithSign(sinalTotalLancamentosNacionais, totalLancamentosNacionais);
	}
	/**
	 * Returned as stored, with no sign applied, unlike the other totals.
	 */
	public Double getTotalLancamentosInternacionaisDolar()
	{
		return totalLancamentosInternacionaisDolar;
	}
	public String getSinalTotalLancamentosInternacionais()
	{
		return sinalTotalLancamentosInternacionais;
	}
	public String getTotalLancamentosInternacionais()
	{
		return totalLancamentosInternacionais;
	}
	public Double getTotalLancamentosInternacionaisWithSign()
	{
		return Utils.getDoubleWithSign(sinalTotalLancamentosInternacionais, totalLancamentosInternacionais);
	}
	public String getSinalTotalEncargosServicos()
	{
		return sinalTotalEncargosServicos;
	}
	public String getTotalEncargosServicos()
	{
		return totalEncargosServicos;
	}
	/**
	 * Pairs sinalTotalEncargosServicos with totalEncargosServicos, in the same way as the other
	 * WithSign getters.
	 */
	public Double getTotalEncardosServicosWithSign()
	{
		return Utils.getDoubleWithSign(sinalTotalEncargosServicos, totalEncargosServicos);
	}
	public String getMoeda()
	{
		return moeda;
	}
	
	@SerializedName("moeda")
	private String moeda;
	
	@SerializedName("sinal_total_fatura")
	private String sinalTotalFatura;
	
	@SerializedName("total_fatura")
	private String totalFatura;
	
	@SerializedName("sinal_saldo_fatura_anterior")
	private String sinalSaldoFaturaAnterior;
	
	@SerializedName("saldo_fatura_anterior")
	private String saldoFaturaAnterior;
	
	@SerializedName("sinal_total_lancamentos_nacionais")
	private String sinalTotalLancamentosNacionais;
	
	@SerializedName("total_lancamentos_nacionais")
	private String totalLancamentosNacionais;
	
	@SerializedName("sinal_total_lancamentos_internacionais")
	private String sinalTotalLancamentosInternacionais;
	
	@SerializedName("total_lancamentos_internacionais")
	private String totalLancamentosInternacionais;
	
	@SerializedName("total_encargos_servicos")
	private String totalEncargosServicos;
	
	@SerializedName("sinal_total_encargos_servicos")
	private String sinalTotalEncargosServicos;
	
	/**
	 * Set only through the constructor here; unlike the string fields beside it, it carries no
	 * SerializedName annotation.
	 */
	private Double totalLancamentosInternacionaisDolar;

	
	/**
	 * Fills only the invoice total, the currency and three of the amounts. Every sign field and
	 * totalLancamentosInternacionais stay null, so on an object built here each WithSign getter
	 * passes a null sign.
	 */
	public CabecalhoFaturaModel(String total_fatura,String moeda,String totalLancamentosNacionais,Double totalLancamentosInternacionaisDolar,
			String totalEncargosServicos)
	{
		super();
		this.totalFatura = total_fatura;
		this.moeda = moeda;
		this.totalLancamentosNacionais = totalLancamentosNacionais;
		this.totalLancamentosInternacionaisDolar = totalLancamentosInternacionaisDolar;
		this.totalEncargosServicos = totalEncargosServicos; 		
	}
}
