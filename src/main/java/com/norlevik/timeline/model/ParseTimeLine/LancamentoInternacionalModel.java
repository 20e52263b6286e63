/*
 * Describes one international card entry with three signed amounts: the value to pay, the value in
 * the purchase currency and the value in dollars, plus the country and both currencies. Each
 * amount is a Double kept beside its own sign string, and its WithSign getter hands the pair to
 * Utils.getDoubleWithSign. The no-arg constructor serves deserialization, where every annotated
 * key may be filled.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;

public class LancamentoInternacionalModel implements Serializable
{	 
	private static final long serialVersionUID = 1L;
	
	public String getDataLancamento()
	{
		return dataLancamento;
	}
	public String getDescricaoLancamento()
	{
		return descricaoLancamento;
	}
	public String getSinalValorPagar()
	{
		return sinalValorPagar;
	}
	public Double getValorPagar()
	{
		return valorPagar;
	}
	
	/**
	 * Uses the same pairing as the other two WithSign getters, here with sinalValorPagar and
	 * valorPagar.
	 */
	public Double getValorPagarWithSign()
	{
		return Utils.getDoubleWithSign(sinalValorPagar, valorPagar);
	}
	
	public String getSinalValorMoedaCompra()
	{
		return sinalValorMoedaCompra;
	}
	public Double getValorMoedaCompra()
	{
		return valorMoedaCompra;
	}
	
	public Double getValorMoedaCompraWithSign()
	{
		return Utils.getDoubleWithSign(sinalValorMoedaCompra, valorMoedaCompra);
	}
	
	public String getSinalValorEmDolar()
	{
		return sinalValorEmDolar;
	}
	public Double getValorEmDolar()
	{
		return valorEmDolar;
	}
	public Double getValorEmDolarWithSign()
	{
		return Utils.getDoubleWithSign(sinalValorEmDolar, valorEmDolar);
	}
	public String getPaisCompra()
	{
		return paisCompra;
	}
	public String getMoedaPagar()
	{
		return moedaPagar;
	}
	public String getMoedaCompra() {
		return moedaCompra;
	}

	@SerializedName("data_lancamento")
	private String dataLancamento;
	
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;
	
	@SerializedName("sinal_valor_pagar")
	private String sinalValorPagar;
	
	@SerializedName("valor_pagar")
	private Double valorPagar;
	
	@SerializedName("sinal_valor_moeda_compra")
	private String sinalValorMoedaCompra;
	
	@SerializedName("valor_moeda_compra")
	private Double valorMoedaCompra;
	
	@SerializedName("sinal_valor_em_dolar")
	private String sinalValorEmDolar;
	
	@SerializedName("valor_em_dolar")
	private Double valorEmDolar;
	
	@SerializedName("pais_compra")
	private String paisCompra;
	
	@SerializedName("moeda_pagar")
	private String moedaPagar;
	
	@SerializedName("moeda_compra")
	private String moedaCompra;	
	
	/**
	 * Sets only the date, the description, the dollar sign and value, and the purchase currency.
	 * The paying and purchase-currency amounts and their signs, the country and moedaPagar remain
	 * null, so only getValorEmDolarWithSign gets a full pair on objects built here.
	 */
	public LancamentoInternacionalModel(String dataLancamento,
			String descricaoLancamento, String sinalValorEmDolar,
			Double valorEmDolar, String moedaCompra) 
	{
		super();
		this.dataLancamento = dataLancamento;
		this.descricaoLancamento = descricaoLancamento;
		this.sinalValorEmDolar = sinalValorEmDolar;
		this.valorEmDolar = valorEmDolar;
		this.moedaCompra = moedaCompra;
	}

	/**
	 * Leaves every field null until deserialization fills them.
	 */
	public LancamentoInternacionalModel() 
	{
		super();
	}
}
