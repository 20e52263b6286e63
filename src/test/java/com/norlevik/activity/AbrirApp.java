package com.norlevik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.TestesApp;
import com.norlevik.server.BancoServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as a user would, under Robolectric, with the backend replacement (BancoServer) on
 * the app's address, and prints the login screen. The launcher's own run ends at the tamper check
 * (there is no APK here), so the app starts behind it, at LoginActivity opened as the splash opens
 * it. With -Dcard and -Dpassword it logs in and prints what the home screen shows.
 * Not a test (no *Test name): run it with mvn -B -q test -Dtest=AbrirApp [-Dcard=... -Dpassword=...].
 */
@RunWith(RobolectricTestRunner.class)
public class AbrirApp {

	@Test
	public void abrir() throws Exception {
		BancoServer servidor = TestesApp.iniciarServidor();
		StringBuilder saida = new StringBuilder();
		PrintStream console = System.out;
		// The transport prints its traces on stdout; only the screens are shown here.
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			// The app's AsyncTasks run at once, as they would before the screen is next drawn.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			mostrar(saida, "Tela de login", login);

			String cartao = System.getProperty("card");
			if (cartao != null) {
				TestesApp.digitarEEntrar(login, cartao, System.getProperty("password", ""));
				TestesApp.esperar();
				Intent home = shadowOf(login).getNextStartedActivity();
				if (home == null) {
					mostrar(saida, "Login recusado", login);
				} else {
					Class<? extends Activity> classe = Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class);
					Activity tela = Robolectric.buildActivity(classe, home).setup().get();
					shadowOf(Looper.getMainLooper()).idle();
					mostrar(saida, "Tela inicial (" + tela.getClass().getSimpleName() + ")", tela);
				}
			}
		} finally {
			servidor.stop();
			System.setOut(console);
			System.out.println(saida);
		}
	}

	private static void mostrar(StringBuilder saida, String titulo, Activity tela) {
		saida.append("\n===== ").append(titulo).append(" =====\n");
		textos(saida, tela.getWindow().getDecorView());
	}

	/** The texts a user sees, top to bottom; empty fields show their hint in brackets. */
	private static void textos(StringBuilder saida, View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView texto = (TextView) view;
			if (texto.getText().length() > 0) {
				boolean senha = texto.getTransformationMethod() instanceof PasswordTransformationMethod;
				saida.append(senha ? texto.getText().toString().replaceAll(".", "•") : texto.getText().toString().trim()).append('\n');
			} else if (texto.getHint() != null) {
				saida.append('[').append(texto.getHint()).append("]\n");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				textos(saida, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
