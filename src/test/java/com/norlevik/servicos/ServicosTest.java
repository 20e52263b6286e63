package com.norlevik.servicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.comunicacaodigital.ComunicacaoDigitalActivity;
import com.norlevik.comunicacaodigital.ContratarCancelarComunicacaoDigitalActivity;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.facelift.service.FaceliftServiceActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.server.BancoServer;
import com.norlevik.utils.SingletonLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.BindException;

/**
 * The card services (issue 8) as the user runs them: log in on the login screen, open the Services
 * tab, tap the row, and go through the screens against the backend replacement (BancoServer on the
 * app's address, 127.0.0.1). Each job also gets one input its code refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosTest {

	private static final String TITULAR = "5162920012345678";
	private static final String ADICIONAL = "5162920087654321";
	private BancoServer servidor;

	@Before
	public void setUp() throws Exception {
		// The app's address has a fixed port; another run may still hold it for a while.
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

	/** Card number and password on the login screen. */
	private static void entrar(String numero, String senha) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_numero_cartao)).setText(numero);
		((EditText) login.findViewById(R.id.login_et_senha)).setText(senha);
		login.findViewById(R.id.login_bt_entrar).performClick();
		esperar();
		assertTrue(login.isFinishing());
	}

	/** The next screen the origin started, opened with the intent it built. */
	private static <T extends Activity> T abrir(Class<T> tela, Activity origem) {
		esperar();
		Intent intent = shadowOf(origem).getNextStartedActivity();
		assertNotNull("nenhuma tela aberta", intent);
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		T aberta = Robolectric.buildActivity(tela, intent).setup().get();
		esperar();
		return aberta;
	}

	/** Services tab: taps the row of a service. */
	private static FaceliftServiceActivity servico(ItemService.Type tipo) {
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

	private static String textoDoDialogo() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static void digitar(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}

	/** J11: a card, its password (a wrong one first), and the new virtual card the server kept. */
	@Test
	public void j11GeraOCartaoVirtual() {
		entrar("5162 9200 1234 5678", "1234");
		FaceliftServiceActivity servicos = servico(ItemService.Type.VIRTUAL_CARD);
		// The first time, the presentation of the virtual card comes before it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CartaoVirtualActivity tela = abrir(CartaoVirtualActivity.class, servicos);
		ViewGroup cartoes = (ViewGroup) tela.findViewById(R.id.listCartoes);
		assertEquals(1, cartoes.getChildCount());
		cartoes.getChildAt(0).performClick();
		esperar();

		digitar(tela, R.id.et_senha_cartao, "9999");
		tela.findViewById(R.id.button_continuar_id).performClick();
		esperar();
		assertEquals("Senha inválida", textoDoDialogo());
		assertNull(servidor.getServicos().getNumeroCartaoVirtual(TITULAR));

		digitar(tela, R.id.et_senha_cartao, "1234");
		tela.findViewById(R.id.button_continuar_id).performClick();
		esperar();
		String numero = texto(tela, R.id.tvNumeroCartao).replace(" ", "");
		assertEquals(servidor.getServicos().getNumeroCartaoVirtual(TITULAR), numero);
		assertTrue(numero.startsWith("516292") && !numero.equals(TITULAR));
	}

	/** J12: the holder unblocks the additional card; a wrong CVV is refused first. */
	@Test
	public void j12DesbloqueiaOCartao() {
		entrar("5162 9200 1234 5678", "1234");
		DesbloqueioDeCartaoActivity tela = abrir(DesbloqueioDeCartaoActivity.class, servico(ItemService.Type.UNLOCK_CARD));
		ViewGroup cartoes = (ViewGroup) tela.findViewById(R.id.lista_cartoes_desbloqueio_id);
		assertEquals(1, cartoes.getChildCount());
		cartoes.getChildAt(0).performClick();
		esperar();
		// the notice about the CVV
		ShadowDialog.getLatestDialog().dismiss();

		((EditTextAnimationHint) tela.findViewById(R.id.desbloqueio_cvv)).setText("111");
		digitar(tela, R.id.desbloqueio_senha_cartao, "4321");
		tela.findViewById(R.id.desbloqueio_continuar).performClick();
		esperar();
		assertTrue(texto(tela, R.id.tvErro).startsWith("Código de segurança inválido"));
		assertEquals("BLOQUEADO", servidor.getServicos().getStatusCartao(ADICIONAL));

		((EditTextAnimationHint) tela.findViewById(R.id.desbloqueio_cvv)).setText("482");
		tela.findViewById(R.id.desbloqueio_continuar).performClick();
		esperar();
		assertNotNull(tela.findViewById(R.id.linearInicio));
		assertEquals("ATIVO", servidor.getServicos().getStatusCartao(ADICIONAL));
	}

	/** J13: SMS alerts for the holder's cards, on the mobile on file; a wrong password is refused first. */
	@Test
	public void j13ContrataOAvisoSms() {
		entrar("5162 9200 1234 5678", "1234");
		ComunicacaoDigitalActivity inicio = abrir(ComunicacaoDigitalActivity.class, servico(ItemService.Type.NOTICE_SMS));
		inicio.findViewById(R.id.linearContratar).performClick();
		ContratarCancelarComunicacaoDigitalActivity tela = abrir(ContratarCancelarComunicacaoDigitalActivity.class, inicio);
		tela.findViewById(R.id.button_continuar_id).performClick();
		esperar();

		assertEquals("(11) xxxxx-4321", ((EditTextAnimationHint) tela.findViewById(R.id.etPhone)).getText());
		tela.findViewById(R.id.etSenha).requestFocus();
		digitar(tela, R.id.etSenha, "0000");
		tela.findViewById(R.id.button_continuar_id).performClick();
		esperar();
		assertEquals("Senha invalida", texto(tela, R.id.tvErro));
		assertFalse(servidor.getServicos().isAlertaSms(TITULAR));

		digitar(tela, R.id.etSenha, "1234");
		tela.findViewById(R.id.button_continuar_id).performClick();
		esperar();
		assertEquals(100, ((ProgressBar) tela.findViewById(R.id.progress_horizontal_id)).getProgress());
		assertTrue(servidor.getServicos().isAlertaSms(TITULAR) && servidor.getServicos().isAlertaSms(ADICIONAL));
	}
}
