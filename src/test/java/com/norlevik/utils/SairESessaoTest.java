/*
 * Runs the log-out and session-expiry paths of the home screen through Robolectric, with
 * TestesApp.ComServidor as the base class. Each test logs in with a card from banco.json, builds
 * TimeLineActivity from the intent the login produced and waits with esperar(). It then either
 * picks the last side-menu item and confirms the dialog, or moves ApplicationGeral's last-call
 * date back and restarts the screen. Both tests then check that a LoginActivity start was
 * recorded, that the home is finishing and that SingletonLogin holds no menu.
 */
package com.norlevik.utils;

import static com.norlevik.TestesApp.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlevik.TestesApp;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.Http;
import com.norlevik.model.menu.NewItemMenuModel;
import com.norlevik.timeline.TimeLineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * O usuario entra pelo login e chega a home; "sair" no menu lateral encerra a sessao no
 * servidor e volta ao login, e uma sessao expirada leva ao login quando ele volta a tela.
 */
@RunWith(RobolectricTestRunner.class)
public class SairESessaoTest extends TestesApp.ComServidor {


	/** Entra com um cartao de banco.json e abre a home que o login pediu. */
	private ActivityController<TimeLineActivity> entrar() {
		Intent home = TestesApp.home(TestesApp.entrar("5162920012345678", "1234"));
		// setup() takes the activity through create, start and resume. The controller is returned,
		// not the activity, so the expiry test can drive pause, stop and restart itself.
		ActivityController<TimeLineActivity> controle = Robolectric.buildActivity(TimeLineActivity.class, home).setup();
		esperar();
		return controle;
	}

	private static boolean abriuLogin(Activity tela) {
		// Each call to getNextStartedActivity takes an intent off the shadow's queue, so every
		// start is checked once. The loop returns at the first LoginActivity and leaves any later
		// intents queued.
		for (Intent i = shadowOf(tela).getNextStartedActivity(); i != null; i = shadowOf(tela).getNextStartedActivity()) {
			if (LoginActivity.class.getName().equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sairPeloMenuLateralEncerraASessaoNoServidorEVoltaAoLogin() throws Exception {
		TimeLineActivity home = entrar().get();
		// The ids are read while logged in, because the menu is null after logging out. They are
		// sent again below to show that the server now rejects them.
		String ids = SingletonLogin.getInstance().getMenu().getMenus().get(0).getIds();
		// This assumes the drawer is the first child of the content view and that its second child
		// is the menu list.
		ListView itens = (ListView) ((DrawerLayout) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		int ultimo = itens.getAdapter().getCount() - 1;
		assertEquals("sair", ((NewItemMenuModel) itens.getAdapter().getItem(ultimo)).getName());

		// The view argument is null. After the click, the positive button of the latest
		// AlertDialog confirms the logout.
		itens.performItemClick(null, ultimo, ultimo);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar();

		assertTrue(abriuLogin(home));
		assertTrue(home.isFinishing());
		assertNull(SingletonLogin.getInstance().getMenu());
		try {
			// The call must throw with the old ids. Reaching fail means the server still accepted
			// the session.
			Http.postIDOPNoCache("", ids, Configuracao.getTagDadosCartao(), null, null);
			fail("a sessao continuou aberta no servidor");
		} catch (Exception sessaoFinalizada) {
			// o servidor responde "Sessao Finalizada"
		}
	}

	@Test
	public void sessaoExpiradaLevaAoLoginQuandoOUsuarioVoltaATela() throws Exception {
		ActivityController<TimeLineActivity> home = entrar();
		// A plain stop and restart, with a recent call date, must not lead to the login screen.
		home.pause().stop();
		home.restart();
		assertFalse(abriuLogin(home.get()));

		home.pause().stop();
		Field ultimaChamada = ApplicationGeral.class.getDeclaredField("serviceSessionCallDate");
		ultimaChamada.setAccessible(true);
		// The private field is set by reflection to 10 × 60 × 1000 = 600000 ms ago, and restart
		// then runs with that old date.
		ultimaChamada.set(ApplicationGeral.getInstance(), new Date(System.currentTimeMillis() - 10 * 60 * 1000));
		home.restart();

		assertTrue(abriuLogin(home.get()));
		assertTrue(home.get().isFinishing());
		assertNull(SingletonLogin.getInstance().getMenu());
	}
}
