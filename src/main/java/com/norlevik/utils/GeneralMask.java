/*
 * Formats numeric fields with one fixed pattern per instance, chosen by a factory method. getMask
 * returns that pattern for any text, and removeMask strips the formatting back to digits.
 */
package com.norlevik.utils;

import android.widget.EditText;

/**
 * Máscaras numéricas de campo (CPF, data, cartão, conta corrente) no estilo de {@link PhoneMask}.
 */
public class GeneralMask extends BaseMask {

	/**
	 * The patterns mix '#' slots with literal separators: 11 slots here, 8 for the date, 16 for
	 * the card and 6 for the account.
	 */
	private static final String MASK_CPF = "###.###.###-##";
	private static final String MASK_DATE = "##/##/####";
	private static final String MASK_CARTAO = "#### #### #### ####";
	private static final String MASK_CONTA_CORRENTE = "#####-#";

	private final String mask;

	public GeneralMask(EditText editText, String mask) {
		super(editText);
		this.mask = mask;
	}

	public static GeneralMask addCpfMask(EditText field) {
		return new GeneralMask(field, MASK_CPF);
	}

	public static GeneralMask addDateMask(EditText field) {
		return new GeneralMask(field, MASK_DATE);
	}

	public static GeneralMask addCartaoMask(EditText field) {
		return new GeneralMask(field, MASK_CARTAO);
	}

	public static GeneralMask addContaCorrenteMask(EditText field) {
		return new GeneralMask(field, MASK_CONTA_CORRENTE);
	}

	@Override
	public String getMask(String text) {
		return mask;
	}

	/**
	 * Só os dígitos.
	 */
	@Override
	public String removeMask(String text) {
		// "123.456.789-09" becomes "12345678909"; text with no digits gives "".
		return text.replaceAll("[^0-9]", "");
	}
}
