package com.norlevik.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formatação e leitura de valores em real (e dólar) no padrão brasileiro: "R$ 1.234,56".
 * Os símbolos vêm de {@link Moeda}.
 */
public class MoneyUtils {

	private static DecimalFormat getFormat(int decimals) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		symbols.setMinusSign('-');
		StringBuilder pattern = new StringBuilder("#,##0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString(), symbols);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format;
	}

	private static String format(double value, int decimals) {
		return getFormat(decimals).format(BigDecimal.valueOf(value));
	}

	/**
	 * 1234.5 com 2 casas dá "R$ 1.234,50" (ou "1.234,50" sem o símbolo); -3 dá "R$ -3,00".
	 */
	public static String formatReais(double value, int decimals, boolean withSymbol) {
		String valor = format(value, decimals);
		return withSymbol ? Moeda.BRL.getMoeda() + " " + valor : valor;
	}

	public static String formatReais(String value, int decimals, boolean withSymbol) {
		return formatReais(getDouble(value), decimals, withSymbol);
	}

	public static String formatReais(String value) {
		return formatReais(value, 2, true);
	}

	public static String formatReais(Double value) {
		return formatReais(value == null ? 0 : value.doubleValue(), 2, true);
	}

	/**
	 * O sinal vem antes do símbolo: -3 dá "-R$ 3,00".
	 */
	public static String formatReaisSignFirst(double value) {
		return formatCurrencySignFirst(Moeda.BRL.getMoeda(), value);
	}

	public static String formatCurrencySignFirst(String currency, Double value) {
		double valor = value == null ? 0 : value.doubleValue();
		String texto = currency + " " + format(Math.abs(valor), 2);
		return valor < 0 ? "-" + texto : texto;
	}

	public static String formatDolar2(String value, int decimals, boolean withSymbol) {
		String valor = format(getDouble(value), decimals);
		return withSymbol ? Moeda.USD.getMoeda() + " " + valor : valor;
	}

	/**
	 * Valor com duas casas e sem símbolo: 12.5 dá "12,50".
	 */
	public static String format(Double value) {
		return format(value == null ? 0 : value.doubleValue(), 2);
	}

	public static String format(String value) {
		return format(getDouble(value), 2);
	}

	/**
	 * Lê tanto o formato brasileiro ("R$ 1.234,56") quanto o decimal com ponto dos serviços
	 * ("1234.56"). Texto vazio, nulo ou sem número dá 0.
	 */
	public static double getDouble(String value) {
		if (value == null) {
			return 0;
		}
		String numero = value.replaceAll("[^0-9,.\\-]", "");
		if (numero.indexOf(',') >= 0) {
			numero = numero.replace(".", "").replace(',', '.');
		}
		try {
			return Double.parseDouble(numero);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
