package com.norlevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.facelift.service.FaceliftServiceActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.server.BancoServer;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.SingletonLogin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The steps the screen tests share: the backend replacement (BancoServer) on the app's address and
 * the login on LoginActivity with card number and password.
 */
public final class TestesApp {

	private TestesApp() {
	}

	/** Base of the screen tests: each test with its own server on the app's address and AsyncTasks run at once. */
	public abstract static class ComServidor {

		protected BancoServer servidor;

		@Before
		public void iniciarServidorDoTeste() throws Exception {
			servidor = iniciarServidor();
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		}

		@After
		public void encerrarServidorDoTeste() {
			encerrar(servidor);
		}
	}

	/** BancoServer on the app's address; the port is fixed, and another run may still hold it for a while. */
	public static BancoServer iniciarServidor() throws Exception {
		for (int tentativa = 0;; tentativa++) {
			try {
				return BancoServer.start(BancoServer.PORTA_PADRAO);
			} catch (BindException e) {
				if (tentativa == 1200) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	/** Stops the server and drops the login state the test left. */
	public static void encerrar(BancoServer servidor) {
		servidor.stop();
		SingletonLogin.setInstanceNull();
	}

	/** Runs what is queued on the main looper (the app's AsyncTask results). */
	public static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Card number and password typed on the login screen, then "entrar". */
	public static void digitarEEntrar(LoginActivity login, String numero, String senha) {
		((EditText) login.findViewById(R.id.login_et_numero_cartao)).setText(numero);
		((EditText) login.findViewById(R.id.login_et_senha)).setText(senha);
		login.findViewById(R.id.login_bt_entrar).performClick();
	}

	/** Opens the login screen, logs in, and lets the answer reach the screen. */
	public static LoginActivity entrar(String numero, String senha) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		digitarEEntrar(login, numero, senha);
		esperar();
		return login;
	}

	/** The HTTP status that a GET of the address answers. */
	public static int status(String url) throws IOException {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** Services tab: taps the row of a service. */
	public static FaceliftServiceActivity servico(ItemService.Type tipo) {
		FaceliftServiceActivity servicos = Robolectric.buildActivity(FaceliftServiceActivity.class).setup().get();
		ListView lista = (ListView) servicos.findViewById(R.id.lvServices);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (((ItemService) lista.getAdapter().getItem(i)).getType() == tipo) {
				lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
				esperar();
				return servicos;
			}
		}
		throw new AssertionError("sem a linha " + tipo);
	}

	/** The intent of the home the login started. */
	public static Intent home(Activity login) {
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(TimeLineActivity.class.getName(), home.getComponent().getClassName());
		return home;
	}
}
