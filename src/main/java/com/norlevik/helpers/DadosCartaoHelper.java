/*
 * Gson data holder for card and invoice details returned by the server. Each field is filled from
 * the JSON key in its SerializedName, and keys absent from the response leave the field null.
 */
package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DadosCartaoHelper {
	/**
	 * The JSON key contains an a with tilde, written as a Unicode escape; the Java field name
	 * drops the accent.
	 */
	@SerializedName(value = "ImagemdoCart\u00e3o")
	public String ImagemdoCartao;
	@SerializedName(value = "DataVencimento")
	public String DataVencimento;
	@SerializedName(value = "LimGastosDisponivel")
	public String LimGastosDisponivel;
	@SerializedName(value = "LiteralTotalFatura")
	public String LiteralTotalFatura;
	@SerializedName(value = "SinaldoLimiteGastos")
	public String SinaldoLimiteGastos;
	@SerializedName(value = "LiteralTipoFatura")
	public String LiteralTipoFatura;
	@SerializedName(value = "CartaoSelecionado")
	public String CartaoSelecionado;
	@SerializedName(value = "LimiteCashTotal")
	public String LimiteCashTotal;
	@SerializedName(value = "LimiteCashDisponivel")
	public String LimiteCashDisponivel;
	@SerializedName(value = "Moeda")
	public String Moeda;
	@SerializedName(value = "NomeCliente")
	public String NomeCliente;
	@SerializedName(value = "LimGastosTotal")
	public String LimGastosTotal;
	@SerializedName(value = "ValorMinimoFatura")
	public String ValorMinimoFatura;
	@SerializedName(value = "ImagemFatura")
	public String ImagemFatura;
	@SerializedName(value = "ValorTotalFatura")
	public String ValorTotalFatura;
	/**
	 * Nested list of OcorrenciaHelper items; stays null when the key is missing.
	 */
	@SerializedName(value = "Occurs")
	public List<OcorrenciaHelper> Occurs;
	
	
	/**
	 * This group maps payment-slip keys to fields with a codIPTE prefix whose names differ from
	 * the JSON keys, for example NomeTitular fills codIPTENomeCliente.
	 */
	@SerializedName(value = "CodigoIPTE")
	public String codigoIPTE;
	@SerializedName(value = "CodigoBarra")
	public String codIPTECodigoBarraNumero44;
	@SerializedName(value = "ValorFatura")
	public String codIPTEValorFatura;
	@SerializedName(value = "ValorMinimo")
	public String codIPTEValorMinimo;
	@SerializedName(value = "NomeTitular")
	public String codIPTENomeCliente;
	@SerializedName(value = "DtaVencimentoFatura")
	public String codIPTEDataVencimento;
	@SerializedName(value = "Especie_Moeda")
	public String codIPTEMoeda;
	
}
