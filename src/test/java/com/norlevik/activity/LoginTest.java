package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;
import com.norlevik.server.BancoServer;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.SingletonLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.BindException;

/**
 * The login screen (issue 5, J2 and J3) against the backend replacement on the app's address.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private BancoServer servidor;

	@Before
	public void setUp() throws Exception {
		// The app's address has a fixed port; another run may still hold it for a moment.
		for (int tentativa = 0; servidor == null; tentativa++) {
			try {
				servidor = BancoServer.start(BancoServer.PORTA_PADRAO);
			} catch (BindException e) {
				if (tentativa == 1200) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		servidor.stop();
		SingletonLogin.setInstanceNull();
	}

	private static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LoginActivity entrar(String numero, String senha) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_numero_cartao)).setText(numero);
		((EditText) login.findViewById(R.id.login_et_senha)).setText(senha);
		login.findViewById(R.id.login_bt_entrar).performClick();
		esperar();
		return login;
	}

	private static void assertAbriuAHome(Activity login) {
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(TimeLineActivity.class.getName(), home.getComponent().getClassName());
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
