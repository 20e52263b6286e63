/*
 * Exercises LoginActivity against the banking server the base class starts for each test, reading
 * the outcome from started intents and static login state. One test tries a wrong password and
 * then the right one on the same card. Another saves two cards through logins and reopens the
 * first one from the saved-card picker. The third follows the showcase page's order link over
 * plain HTTP, then hands the final URL to the WebView's client.
 */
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
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;
import com.norlevik.TestesApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The login screen against the backend replacement on the app's address.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestesApp.ComServidor {


	/**
	 * home asserts that the next started screen is TimeLineActivity; the login screen must also be
	 * closing.
	 */
	private static void assertAbriuAHome(Activity login) {
		TestesApp.home(login);
		assertTrue(login.isFinishing());
	}

	/** A good login reaches the home screen; a wrong password shows the bank's refusal. */
	@Test
	public void entraComCartaoESenha() {
		LoginActivity recusado = entrar("5162 9200 1234 5678", "9999");
		// A refusal keeps the user on login: the error is visible with the server's message, the
		// screen is not finishing, and no screen was started.
		TextView erro = (TextView) recusado.findViewById(R.id.txtErro);
		assertEquals(View.VISIBLE, erro.getVisibility());
		assertTrue(erro.getText().toString().startsWith("Senha inválida"));
		assertFalse(recusado.isFinishing());
		assertNull(shadowOf(recusado).getNextStartedActivity());

		LoginActivity login = entrar("5162 9200 1234 5678", "1234");
		assertAbriuAHome(login);
		// Static state of the last login: the card's final four digits and the client data, with
		// the name in capitals.
		assertEquals("5678", LoginActivity.getFinalCartaoLogado());
		assertEquals("MARIA APARECIDA SOUZA", LoginActivity.mclh.dadosCartao.NomeCliente);
	}

	/** With two saved cards, the other one is picked and opened with its password alone. */
	@Test
	public void escolheUmCartaoSalvo() {
		// Each login builds its own screen and leaves its card saved, which gives the picker two
		// entries.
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
		// Feeds the picker's result code and intent back to the login screen as the answer to its
		// request.
		shadowOf(login).receiveResult(pedido, shadowOf(selecao).getResultCode(), shadowOf(selecao).getResultIntent());

		// Choosing the card fills in the holder's name, here in mixed case.
		assertEquals("Maria Aparecida Souza", ((TextView) login.findViewById(R.id.login_name)).getText().toString());
		// Only the password is typed; the card comes from the selection.
		login.login_et_passworld.edittext_password.setText("1234");
		login.login_bt_acessar.performClick();
		esperar();
		assertAbriuAHome(login);
		assertEquals("5678", LoginActivity.getFinalCartaoLogado());
	}

	/** "quero um cartão" opens the showcase; its "pedir" link ends at the page that shows "Voltar início". */
	@Test
	public void queroUmCartaoPelaVitrine() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_quero_cartao).performClick();
		Intent pedido = shadowOf(login).getNextStartedActivity();
		assertEquals(SoliciteCartaoActivity.class.getName(), pedido.getComponent().getClassName());
		SoliciteCartaoActivity vitrine = Robolectric.buildActivity(SoliciteCartaoActivity.class, pedido).setup().get();
		WebView web = (WebView) vitrine.findViewById(R.id.solicitecartao_webview);
		View voltar = vitrine.findViewById(R.id.btnVoltarHome);
		// The back button stays hidden until the WebView reaches the final page.
		assertEquals(View.GONE, voltar.getVisibility());

		// "pedir" of the first card, followed as the WebView follows it: the redirect, with the cookie it sets.
		URL pagina = new URL(shadowOf(web).getLastLoadedUrl());
		// Takes the first href whose link text starts with pedir.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">pedir").matcher(ler(pagina.openConnection()));
		assertTrue(link.find());
		HttpURLConnection pedir = (HttpURLConnection) new URL(pagina, link.group(1)).openConnection();
		// Redirects are not followed, so the Location and Set-Cookie headers of the redirect
		// itself can be read.
		pedir.setInstanceFollowRedirects(false);
		URL fim = new URL(pagina, pedir.getHeaderField("Location"));
		HttpURLConnection feito = (HttpURLConnection) fim.openConnection();
		// Only the name=value part before the first semicolon is sent back, as a browser would
		// send it.
		feito.setRequestProperty("Cookie", pedir.getHeaderField("Set-Cookie").split(";")[0]);
		assertTrue(ler(feito).contains("Pedido recebido: Norlevik Internacional Visa."));

		// Tells the WebView's client that the page moved to the final URL, which is what reveals
		// the back button.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, fim.toString());
		assertEquals(View.VISIBLE, voltar.getVisibility());
		voltar.performClick();
		// Back returns to LoginActivity and closes the showcase.
		assertEquals(LoginActivity.class.getName(), shadowOf(vitrine).getNextStartedActivity().getComponent().getClassName());
		assertTrue(vitrine.isFinishing());
	}

	private static String ler(URLConnection conexao) throws Exception {
		// Reads the whole body as UTF-8; for error statuses HttpURLConnection throws here, which
		// fails the test.
		return new String(conexao.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
