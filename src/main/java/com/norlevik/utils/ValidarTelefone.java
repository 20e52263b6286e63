package com.norlevik.utils;

import android.widget.EditText;

public class ValidarTelefone {

	 /**
     * Verificar se o telefone possui ao menos 10 números.
     * @param etNumeroTelefone
     * @return
     */
	public static boolean validarTelefone(EditText etNumeroTelefone) {
		// Counts the characters left after unmasking.
		int quantidade = PhoneMask.unmask(
				etNumeroTelefone.getText().toString()).length();

		// 10 or more characters pass; for example, 9 fail.
		if (quantidade >= 10) {
			return true;
		} else {
			return false;
		}
	}
	 
}
