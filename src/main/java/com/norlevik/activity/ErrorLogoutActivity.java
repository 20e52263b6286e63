package com.norlevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlevik.utils.SingletonLogin;

/**
 * Erro que encerra o fluxo (Peca Ja, Aquisicao): desfaz a sessao local e, ao tocar no botao ou
 * voltar, leva ao login numa pilha nova.
 */
public class ErrorLogoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facelift_activity_error);

		SingletonLogin.setInstanceNull();

		((TextView) findViewById(R.id.error_text_icon)).setText(R.string.icon_ico_outline_exclamacao);
		((TextView) findViewById(R.id.error_text_titulo)).setText(R.string.fl_error_titulo_generico);
		((TextView) findViewById(R.id.error_text_subtitulo)).setText(R.string.fl_error_subtitulo_generico);
		findViewById(R.id.error_button_tentar_novamente).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voltarParaLogin();
			}
		});
	}

	@Override
	public void onBackPressed() {
		voltarParaLogin();
	}

	private void voltarParaLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
