package com.norlevik.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CPFValidateTest {

	@Test
	public void confereOsDoisDigitosVerificadores() {
		assertTrue(CPFValidate.verify("52998224725"));
		assertFalse(CPFValidate.verify("52998224715"));
		assertFalse(CPFValidate.verify("52998224724"));
	}

	@Test
	public void recusaRepetidosMascaradosENulo() {
		assertFalse(CPFValidate.verify("11111111111"));
		assertFalse(CPFValidate.verify("529.982.247-25"));
		assertFalse(CPFValidate.verify(null));
	}
}
