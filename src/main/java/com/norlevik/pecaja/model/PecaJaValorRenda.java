/*
 * Serializable value option with valor_renda and descricao. FiltroModel stores one as its
 * selection and prints it through this toString.
 */
package com.norlevik.pecaja.model;

import java.io.Serializable;

public class PecaJaValorRenda implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String valor_renda;
	private String descricao;
	
	public String getDescricao() {
		return descricao;
	}
	
	public String getValor_renda() {
		return valor_renda;
	}

	@Override
	public String toString() {
		return "PecaJaValorRenda [valor_renda=" + valor_renda + ", descricao="
				+ descricao + "]";
	}
}
