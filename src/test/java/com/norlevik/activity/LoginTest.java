package com.norlevik.activity;

import static com.norlevik.TestesApp.entrar;
import static com.norlevik.TestesApp.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;
import com.norlevik.TestesApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login screen (issue 5, J2 and J3) against the backend replacement on the app's address.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestesApp.ComServidor {


	private static void assertAbriuAHome(Activity login) {
		TestesApp.home(login);
		assertTrue(login.isFinishing());
	}

	/** J2: a good login reaches the home screen; a wrong password shows the bank's refusal. */
	@Test
	public void j2EntraComCartaoESenha() {
		LoginActivity recusado = entrar("5162 9200 1234 5678", "9999");
		TextView erro = (TextView) recusado.findViewById(R.id.txtErro);
		assertEquals(View.VISIBLE, erro.getVisibility());
		assertTrue(erro.getText().toString().startsWith("Senha inválida"));
		assertFalse(recusado.isFinishing());
		assertNull(shadowOf(recusado).getNextStartedActivity());

		LoginActivity login = entrar("5162 9200 1234 5678", "1234");
		assertAbriuAHome(login);
		assertEquals("5678", LoginActivity.getFinalCartaoLogado());
		assertEquals("MARIA APARECIDA SOUZA", LoginActivity.mclh.dadosCartao.NomeCliente);
	}

	/** J3: with two saved cards, the other one is picked and opened with its password alone. */
	@Test
	public void j3EscolheUmCartaoSalvo() {
		entrar("5162 9200 1234 5678", "1234");
		entrar("4984 5600 1111 2222", "2468");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_bt_cartoes_salvos).performClick();
		Intent pedido = shadowOf(login).getNextStartedActivity();
		SelecaoDeCartoesSalvosActivity selecao = Robolectric.buildActivity(SelecaoDeCartoesSalvosActivity.class, pedido)
				.setup().get();
		ListView lista = (ListView) selecao.findViewById(R.id.lvCardSelection);
		// Row 0 is the blank top row; the most recent card (4984...) is row 1, Maria's is row 2.
		lista.performItemClick(lista.getAdapter().getView(2, null, lista), 2, 2);
		shadowOf(login).receiveResult(pedido, shadowOf(selecao).getResultCode(), shadowOf(selecao).getResultIntent());

		assertEquals("Maria Aparecida Souza", ((TextView) login.findViewById(R.id.login_name)).getText().toString());
		login.login_et_passworld.edittext_password.setText("1234");
		login.login_bt_acessar.performClick();
		esperar();
		assertAbriuAHome(login);
		assertEquals("5678", LoginActivity.getFinalCartaoLogado());
	}
}
