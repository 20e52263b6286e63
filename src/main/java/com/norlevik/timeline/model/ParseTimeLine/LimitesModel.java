/*
 * Holds the credit, cash and foreign-withdrawal limits of one card, each amount as a Number paired
 * with a separate sign string, plus billing-day text and the limit type. The constructor sets only
 * the type and the three credit amounts: total, available and used. Of the remaining fields only
 * melhor_dia and dia_vencimento have setters. No code in this class assigns the rest, so their
 * getters return null for objects made through the constructor.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

public class LimitesModel implements Serializable {
	/**
	 * Candidate values for tipo_limite; nothing in this class compares against them, and
	 * LIMITE_FLEXIVEL holds the same text as LancamentosModel.FLEXIVEL.
	 */
	public static final String LIMITE_FLEXIVEL = "flexivel";
	public static final String LIMITE_CONVENCIONAL = "convencional";

	private String melhor_dia;
	private String dia_vencimento;
	private String limite_cash_sinal;
	private String limite_credito_sinal;
	private String limite_credito_disponivel_sinal;
	/**
	 * Amounts are typed as Number, so reading them through doubleValue works whichever numeric
	 * subclass is stored, while a cast to one specific subclass may fail.
	 */
	private Number limite_credito_disponivel_valor;
	private String limite_saque_exterior_sinal;
	private String limite_unico_flag;
	private Number limite_cash_valor;
	private String id_cartao;
	private String numero_cartao;
	private Number limite_credito_valor;
	private String limite_saque_exterior_disponivel_sinal;
	private String tipo_limite;
	private String limite_credito_utilizado_sinal;
	private Number limite_credito_utilizado_valor;
	private Number limite_saque_exterior_valor;
	private Number limite_saque_exterior_disponivel_valor;
	private String moeda;

	/**
	 * Sets the limit type and the credit total, available and used amounts, nothing else; no check
	 * ties them together, so available plus used is not forced to equal the total.
	 */
	public LimitesModel(String tipo_limite, Number limite_credito_disponivel_valor,
			Number limite_credito_valor, Number limite_credito_utilizado_valor) {
		super();
		this.tipo_limite = tipo_limite;
		this.limite_credito_disponivel_valor = limite_credito_disponivel_valor;
		this.limite_credito_valor = limite_credito_valor;
		this.limite_credito_utilizado_valor = limite_credito_utilizado_valor;
	}

	public String getMelhor_dia() {
		return melhor_dia;
	}

	public String getDia_vencimento() {
		return dia_vencimento;
	}

	public String getLimite_cash_sinal() {
		return limite_cash_sinal;
	}

	public String getLimite_credito_sinal() {
		return limite_credito_sinal;
	}

	public String getLimite_credito_disponivel_sinal() {
		return limite_credito_disponivel_sinal;
	}

	public Number getLimite_credito_disponivel_valor() {
		return limite_credito_disponivel_valor;
	}

	public String getLimite_saque_exterior_sinal() {
		return limite_saque_exterior_sinal;
	}

	public String getLimite_unico_flag() {
		return limite_unico_flag;
	}

	public Number getLimite_cash_valor() {
		return limite_cash_valor;
	}

	public String getId_cartao() {
		return id_cartao;
	}

	public String getNumero_cartao() {
		return numero_cartao;
	}

	public Number getLimite_credito_valor() {
		return limite_credito_valor;
	}

	public String getLimite_saque_exterior_disponivel_sinal() {
		return limite_saque_exterior_disponivel_sinal;
	}

	public String getLimite_credito_utilizado_sinal() {
		return limite_credito_utilizado_sinal;
	}

	public Number getLimite_credito_utilizado_valor() {
		return limite_credito_utilizado_valor;
	}

	public Number getLimite_saque_exterior_valor() {
		return limite_saque_exterior_valor;
	}

	public Number getLimite_saque_exterior_disponivel_valor() {
		return limite_saque_exterior_disponivel_valor;
	}

	public String getMoeda() {
		return moeda;
	}

	public String getTipo_limite() {
		return tipo_limite;
	}

	/**
	 * Along with dia_vencimento, this is the only field beyond the constructor's four that this
	 * class lets callers change after construction.
	 */
	public void setMelhor_dia(String melhor_dia) {
		this.melhor_dia = melhor_dia;
	}

	public void setDia_vencimento(String dia_vencimento) {
		this.dia_vencimento = dia_vencimento;
	}
	
	

}
