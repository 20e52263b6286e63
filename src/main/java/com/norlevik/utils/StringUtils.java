package com.norlevik.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Funções de texto usadas pelas telas.
 */
public class StringUtils {

	/** Texto mostrado quando o valor não veio do serviço. */
	private static final String TEXTO_ERRO = "--";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Só a primeira letra em maiúscula: "joao" dá "Joao".
	 */
	public static String capitalize(String s) {
		if (isEmpty(s)) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Cada palavra com a inicial maiúscula e o resto minúsculo: "JOAO DA SILVA" dá "Joao Da Silva".
	 */
	public static String toCamelCase(String s) {
		if (isEmpty(s)) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		boolean inicio = true;
		for (char c : s.toLowerCase().toCharArray()) {
			sb.append(inicio ? Character.toUpperCase(c) : c);
			inicio = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	public static CharSequence toTextUnderlineSpan(String s) {
		SpannableString spannable = new SpannableString(s);
		spannable.setSpan(new UnderlineSpan(), 0, s.length(), 0);
		return spannable;
	}

	/**
	 * Texto de uma página HTML de erro, sem as tags.
	 */
	public static String getMessageFromHTML(String html) {
		return Html.fromHtml(html).toString().trim();
	}

	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String leftPad(String s, int size, String pad) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < size && !isEmpty(pad)) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	public static String rightPad(String s, int size, char pad) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < size) {
			sb.append(pad);
		}
		return sb.toString();
	}

	public static void setTextErro(TextView tv) {
		tv.setText(TEXTO_ERRO);
	}
}
