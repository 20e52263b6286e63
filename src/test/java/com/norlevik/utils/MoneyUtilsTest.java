package com.norlevik.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyUtilsTest {

	@Test
	public void formataEmReaisComSinalAntesDoSimbolo() {
		assertEquals("R$ 1.234.567,89", MoneyUtils.formatReais(1234567.888, 2, true));
		assertEquals("1.234,50", MoneyUtils.formatReais("1234.5", 2, false));
		assertEquals("-R$ 3,00", MoneyUtils.formatReaisSignFirst(-3));
		assertEquals(MoneyUtils.formatReais("0"), MoneyUtils.formatReaisSignFirst(0.0));
	}

	@Test
	public void leFormatoBrasileiroEDecimalComPontoETextoSemNumeroDaZero() {
		assertEquals(1234.56, MoneyUtils.getDouble("R$ 1.234,56"), 0);
		assertEquals(1234.56, MoneyUtils.getDouble("1234.56"), 0);
		assertEquals(0, MoneyUtils.getDouble("abc"), 0);
	}
}
