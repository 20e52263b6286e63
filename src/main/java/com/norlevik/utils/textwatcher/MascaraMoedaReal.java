package com.norlevik.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norlevik.utils.MoneyUtils;

/**
 * Máscara de valor em reais: os dígitos digitados são centavos e o campo mostra "R$ 1.234,56".
 */
public class MascaraMoedaReal implements TextWatcher {

	/** Limite de dígitos (centavos) para o valor caber em um long. */
	private static final int MAX_DIGITOS = 15;

	private final EditText field;
	private boolean isUpdating;

	private MascaraMoedaReal(EditText field) {
		this.field = field;
	}

	/**
	 * O watcher devolvido ainda precisa ser registrado no campo (addTextChangedListener).
	 */
	public static TextWatcher insert(EditText field) {
		return new MascaraMoedaReal(field);
	}

	/**
	 * "123456" dá "R$ 1.234,56"; letras e símbolos são ignorados e texto sem dígitos fica vazio.
	 */
	static String mascarar(String texto) {
		String digitos = texto.replaceAll("[^0-9]", "");
		if (digitos.length() > MAX_DIGITOS) {
			digitos = digitos.substring(0, MAX_DIGITOS);
		}
		if (digitos.length() == 0) {
			return "";
		}
		return MoneyUtils.formatReais(Long.parseLong(digitos) / 100.0, 2, true);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isUpdating) {
			return;
		}
		String texto = mascarar(s.toString());
		isUpdating = true;
		field.setText(texto);
		field.setSelection(texto.length());
		isUpdating = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
