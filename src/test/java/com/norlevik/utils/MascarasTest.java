package com.norlevik.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.norlevik.utils.textwatcher.MascaraCep;
import com.norlevik.utils.textwatcher.MascaraMoedaReal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * As máscaras ligadas ao campo como as telas fazem.
 */
@RunWith(RobolectricTestRunner.class)
public class MascarasTest {

	private final EditText campo = new EditText(RuntimeEnvironment.getApplication());

	@Test
	public void cpfMascaraOsDigitosEDevolveSemMascara() {
		GeneralMask mask = GeneralMask.addCpfMask(campo);
		campo.setText("52998224725");
		assertEquals("529.982.247-25", campo.getText().toString());
		assertEquals("52998224725", mask.getUnmaskedValue());
	}

	@Test
	public void moedaIgnoraLetrasETrataDigitosComoCentavos() {
		campo.addTextChangedListener(MascaraMoedaReal.insert(campo));
		campo.setText("ab123456");
		assertEquals("R$ 1.234,56", campo.getText().toString());
		assertEquals(1234.56, MoneyUtils.getDouble(campo.getText().toString()), 0);
		campo.setText("xyz");
		assertEquals("", campo.getText().toString());
	}

	@Test
	public void cepMascaraEDesmascara() {
		campo.addTextChangedListener(MascaraCep.insert("#####-###", campo));
		campo.setText("01234567");
		assertEquals("01234-567", campo.getText().toString());
		assertEquals("01234567", MascaraCep.unmask(campo.getText().toString()));
	}
}
