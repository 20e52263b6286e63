/*
 * Normalises a card holder name into word-by-word capitalised form.
 */
package com.norlevik.utils;

public final class AjustaNome {

	/**
	 * Trims and lower-cases the input, passes each space-separated word through
	 * StringUtils.capitalize and appends one space after every word, so the result always ends in
	 * a space; null input throws at trim.
	 */
	public static String setAjustarNome(String nomecartao) {
		String nomeCartao = nomecartao;
		String nomeCartaoAjustado = "";
		nomeCartao = nomeCartao.trim().toLowerCase();
		String[] nomesSeparados = nomeCartao.split(" ");
		for (String n : nomesSeparados) {
			n = StringUtils.capitalize(n);
			nomeCartaoAjustado += n + " ";
		}
		return nomeCartaoAjustado;
	}

}
