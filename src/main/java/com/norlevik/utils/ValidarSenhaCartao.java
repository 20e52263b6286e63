package com.norlevik.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevik.activity.R;

/**
 * Confere a senha do cartão digitada: exatamente 4 dígitos.
 */
public class ValidarSenhaCartao {

	private static final int TAMANHO_SENHA = 4;

	/**
	 * Senha válida esconde o texto de erro; inválida mostra nele R.string.senha_incompleto.
	 */
	public static boolean validarSenhaCartao(Activity activity, EditText senha, TextView erro) {
		boolean valida = senha.getText().toString().matches("\\d{" + TAMANHO_SENHA + "}");
		if (erro != null) {
			if (valida) {
				erro.setVisibility(View.GONE);
			} else {
				erro.setText(activity.getString(R.string.senha_incompleto));
				erro.setVisibility(View.VISIBLE);
			}
		}
		return valida;
	}
}
