package com.norlevik.utils.textwatcher;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de CEP ("#####-###"), no estilo de PhoneMask: insert devolve o watcher e unmask tira a
 * máscara.
 */
public class MascaraCep {

	/**
	 * Tira pontos, hífens, barras, parênteses e espaços: "01234-567" dá "01234567".
	 */
	public static String unmask(String s) {
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
				.replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("\\s", "");
	}

	/**
	 * O watcher devolvido ainda precisa ser registrado no campo (addTextChangedListener).
	 */
	public static TextWatcher insert(String mask, EditText field) {
		return new CEPWatcher(mask, field);
	}
}
