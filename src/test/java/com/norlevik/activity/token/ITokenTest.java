/*
 * Drives the iToken screens end to end against the server reached through the inherited servidor
 * field. It covers showing the seed's code on the login bar, activation by phone and SMS code,
 * installing from the login, cancelling, and signing a card unlock. The helpers chain in a fixed
 * order: entrar logs in and returns the session menu, linhaDoIToken taps the settings entry, abrir
 * waits for and builds the next screen an activity started, and devolver hands a finished screen's
 * result back to its caller. The telephony device id set in setUp is shared state; the signing
 * test changes it and then sets it back.
 */
package com.norlevik.activity.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldadex.profilemanager.Helper;
import com.norlevik.TestesApp;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.ValidaTokenActivity;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.itoken.MostrariTokenActivity;
import com.norlevik.itoken.ValidaFluxoiTokenActivity;
import com.norlevik.server.BancoIToken;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * O iToken pelas telas, contra o backend substituto (BancoServer no endereço do app). O aparelho
 * tem o id de telefonia que um aparelho teria: a semente fica presa a ele.
 */
@RunWith(RobolectricTestRunner.class)
public class ITokenTest extends TestesApp.ComServidor {

	/**
	 * Device id the seed is bound to; the signing test sets it again after trying another id.
	 */
	private static final String APARELHO = "358240051111110";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// READ_PHONE_STATE is granted so the app can read the device id set on the next line,
		// which is the id the seed is bound to.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(APARELHO);
		// Quadros só quando o relógio anda: os contadores do iToken animam sem fim.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Advances the main looper by 100 ms of fake time and runs everything that falls due in that
	 * window, so the screens' posted and delayed callbacks run.
	 */
	private static void esperar() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static <T extends Activity> T abrir(Class<T> tela, Activity origem) {
		Intent intent = shadowOf(origem).getNextStartedActivity();
		// Polls for up to 20 rounds of esperar, 2 seconds of looper time, because the start may
		// come from a callback that has not run yet; if nothing is started, the next line fails
		// the test on the null intent.
		for (int i = 0; intent == null && i < 20; i++) {
			esperar();
			intent = shadowOf(origem).getNextStartedActivity();
		}
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the origin sent, so it sees the extras the app put
		// in.
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	/** O login do app com o cartão de banco.json; com o iToken neste aparelho, o login grava a semente. */
	private MenuLinkHelper entrar() {
		// Each call builds a fresh login screen; the tests call this again after a change on the
		// server or device to read the new statusDispositivo.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestesApp.digitarEEntrar(login, "5162920012345678", "1234");
		// Waits up to 50 rounds, 5 seconds of looper time, and stops as soon as the login screen
		// is finishing.
		for (int i = 0; i < 50 && !login.isFinishing(); i++) {
			esperar();
		}
		// Takes the screen the login started off the queue of started activities, so a later abrir
		// does not pick it up.
		shadowOf(login).getNextStartedActivity();
		return SingletonLogin.getInstance().getMenu();
	}

	/** Configurações > iToken, o caminho do usuário às telas do iToken. */
	private FaceliftConfigurationActivity linhaDoIToken() {
		FaceliftConfigurationActivity configuracoes = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get();
		// The iToken entry starts whichever screen fits the current state: the phone screen before
		// activation and the cancel screen after it, as ativar and the cancel test rely on.
		configuracoes.findViewById(R.id.containerItoken).performClick();
		esperar();
		return configuracoes;
	}

	/** Telefone, o código do SMS, e a tela de habilitado. */
	private void ativar() {
		// Before activation the login reports status "00".
		assertEquals("00", entrar().statusDispositivo);
		SolicitaTelefoneActivity telefone = abrir(SolicitaTelefoneActivity.class, linhaDoIToken());
		((EditText) telefone.findViewById(R.id.editText)).setText("11987654321");
		telefone.findViewById(R.id.button).performClick();
		esperar();
		InformarCodigoRecebidoActivity codigo = abrir(InformarCodigoRecebidoActivity.class, telefone);
		// The server records each SMS as the phone number, a colon and the text; the code typed is
		// the last six characters, so a record ending in 123456 puts 123456 in the field.
		List<String> sms = servidor.getIToken().getSmsEnviados();
		assertTrue(sms.get(0).startsWith("11987654321:"));
		((EditText) codigo.findViewById(R.id.editText)).setText(sms.get(0).substring(sms.get(0).length() - 6));
		codigo.findViewById(R.id.button).performClick();
		esperar();
		abrir(HabilitadoActivity.class, codigo);
	}

	@Test
	public void mostraOCodigoNaBarraDoLoginENaTelaDoIToken() {
		byte[] semente = "0123456789abcdef".getBytes();
		MenuLinkHelper login = new MenuLinkHelper();
		// Day count for the seed's expiry: epoch milliseconds divided by the 86400000 ms of a day,
		// then shifted by 10957; the next line adds 365, so the seed expires 365 days after today
		// on that same count.
		int hoje = (int) (System.currentTimeMillis() / 86400000L) - 10957;
		// Seed record for serial 000012345321 bound to APARELHO; the same serial and key compute
		// the expected codes below.
		login.semente = BancoIToken.emitirCtf("000012345321", semente, null, APARELHO, hoje + 365);
		// Storing the seed directly puts the token on the login screen without going through
		// activation.
		Utils.gravaSemente(app, login);

		// antes and depois bracket the moment the codes are shown; the code can roll over between
		// them, so the code for either time is accepted.
		long antes = System.currentTimeMillis();
		LoginActivity telaLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String naBarra = ((TextView) telaLogin.findViewById(R.id.txv_itoken_num)).getText().toString();
		telaLogin.findViewById(R.id.btn_show_itoken).performClick();
		MostrariTokenActivity tela = abrir(MostrariTokenActivity.class, telaLogin);
		long depois = System.currentTimeMillis();

		for (String codigo : new String[] { naBarra, ((TextView) tela.findViewById(R.id.tvOTP)).getText().toString() }) {
			assertTrue(codigo, codigo.equals(BancoIToken.codigo("000012345321", semente, antes))
					|| codigo.equals(BancoIToken.codigo("000012345321", semente, depois)));
		}
		// The screen shows the last three digits of the serial: 000012345321 ends in 321.
		assertEquals("iToken final 321", ((TextView) tela.findViewById(R.id.tvFinalToken)).getText().toString());
	}

	@Test
	public void ativaPeloSmsEInstalaASementeDoServidor() {
		ativar();

		// Characters 1 to 12 of the stored seed must equal the first value Helper keeps.
		assertEquals(Utils.carregaSemente(app).substring(1, 13), Helper.readFirstStoredValue());
		// After activation a login from this device reports "01".
		assertEquals("01", entrar().statusDispositivo);
	}

	/** Pela barra do login: "Instalar iToken" e o login seguem para o telefone do fluxo do iToken, não para a home. */
	@Test
	public void instalaPeloLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Choosing install before logging in sends the login on to the iToken phone screen,
		// flagged with isLoginToToken, instead of the home.
		login.findViewById(R.id.btn_install_itoken).performClick();
		TestesApp.digitarEEntrar(login, "5162920012345678", "1234");
		assertTrue(abrir(SolicitaTelefoneActivity.class, login).getIntent().getBooleanExtra("isLoginToToken", false));
	}

	@Test
	public void cancelaOITokenNoServidorEApagaASemente() {
		ativar();
		// A second login after activation refreshes the session, so the iToken entry now opens the
		// cancel screen.
		entrar();

		CancelariToken cancelar = abrir(CancelariToken.class, linhaDoIToken());
		// The cancel screen shows a six-character current code.
		assertEquals(6, ((TextView) cancelar.findViewById(R.id.txv_itoken_num)).getText().length());
		cancelar.findViewById(R.id.btnDesinstalarItoken).performClick();
		CancelarTokenConfirmacao confirmacao = abrir(CancelarTokenConfirmacao.class, cancelar);
		confirmacao.findViewById(R.id.btnDesinstalarItoken).performClick();
		esperar();
		// Confirms the alert dialog, which sends the cancellation to the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar();

		abrir(DesabilitadoActivity.class, confirmacao);
		// The local seed is gone and the server has dropped this device: a new login reports "00"
		// again.
		assertFalse(Utils.possuiSemente(app));
		assertEquals("00", entrar().statusDispositivo);
	}

	/** A tela devolve seu resultado a quem a abriu. */
	private static void devolver(Activity tela, Activity origem) {
		// receiveResult delivers the screen's result code and intent to the origin's
		// onActivityResult, matched by the intent the screen was started with; the looper run lets
		// the origin react.
		shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
		esperar();
	}

	/** Serviços > Desbloqueio de cartão, o cartão adicional: o pedido do iToken abre o fluxo de assinar. */
	private ValidaFluxoiTokenActivity desbloquear(DesbloqueioDeCartaoActivity tela) {
		esperar();
		((ViewGroup) tela.findViewById(R.id.lista_cartoes_desbloqueio_id)).getChildAt(0).performClick();
		// The card tap starts the iToken flow screen; its continue button then starts
		// ValidaTokenActivity, which the caller opens.
		ValidaFluxoiTokenActivity fluxo = abrir(ValidaFluxoiTokenActivity.class, tela);
		fluxo.findViewById(R.id.tvCadastroTokenContinuar).performClick();
		return fluxo;
	}

	/** Com o iToken ativo, o desbloqueio pede a assinatura; um código errado é recusado, o do app assina. */
	@Test
	public void assinaODesbloqueioComOCodigoDoAplicativo() {
		ativar();
		// Em outro aparelho o código se digita: um errado é recusado e o cartão fica bloqueado.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240052222220");
		// The same account seen from the other device id reports status "02".
		assertEquals("02", entrar().statusDispositivo);
		// TestesApp.servico returns the activity that starts the unlock screen for the given
		// service type.
		DesbloqueioDeCartaoActivity tela = abrir(DesbloqueioDeCartaoActivity.class, TestesApp.servico(ItemService.Type.UNLOCK_CARD));
		ValidaFluxoiTokenActivity fluxo = desbloquear(tela);
		ValidaTokenActivity valida = abrir(ValidaTokenActivity.class, fluxo);
		((EditText) valida.findViewById(R.id.etTokenAplicativoOutro)).setText("000000");
		valida.findViewById(R.id.btContinuaraplicativoOutro).performClick();
		esperar();
		// A wrong code shows the invalid-token popup.
		assertEquals(View.VISIBLE, valida.findViewById(R.id.popup_token_invalido).getVisibility());
		// Results travel back in two hops, token screen to flow and flow to unlock screen, after
		// which the unlock screen shows its error text.
		devolver(valida, fluxo);
		devolver(fluxo, tela);
		assertEquals("Erro comunicação", ((TextView) tela.findViewById(R.id.tvErro)).getText().toString());
		assertEquals("BLOQUEADO", servidor.getServicos().getStatusCartao("5162920087654321"));

		// Neste aparelho o app manda o seu código, e o desbloqueio segue.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(APARELHO);
		assertEquals("01", entrar().statusDispositivo);
		tela = abrir(DesbloqueioDeCartaoActivity.class, TestesApp.servico(ItemService.Type.UNLOCK_CARD));
		fluxo = desbloquear(tela);
		valida = abrir(ValidaTokenActivity.class, fluxo);
		// No code is typed here: three seconds of looper time let the screen send the app's own
		// code and set its result, which must carry an OK token answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shadowOf(valida).getResultIntent().getStringExtra("retorno").contains("<RESPOSTA_TOKEN>OK<"));
		devolver(valida, fluxo);
		devolver(fluxo, tela);
		// Dismisses the dialog the unlock screen shows after the signed flow returns, before the
		// CVV and card password are entered.
		ShadowDialog.getLatestDialog().dismiss();
		((EditTextAnimationHint) tela.findViewById(R.id.desbloqueio_cvv)).setText("482");
		((EditText) tela.findViewById(R.id.desbloqueio_senha_cartao)).setText("4321");
		tela.findViewById(R.id.desbloqueio_continuar).performClick();
		esperar();
		// After the CVV and password the server reports the additional card as active.
		assertEquals("ATIVO", servidor.getServicos().getStatusCartao("5162920087654321"));

		// Com mais de um aparelho (chaveiro, SMS, app) a tela os lista, cada um com o seu ícone.
		String pedido = fluxo.getIntent().getStringExtra("xml");
		// link runs from the first <LINK> up to, but not including, </LINKS>; the next line puts
		// three copies in its place, marked I_TOKEN_OBRIG, ITOKEN_SMS and the original
		// I_TOKEN_APP.
		String link = pedido.substring(pedido.indexOf("<LINK>"), pedido.indexOf("</LINKS>"));
		String tres = pedido.replace(link, link.replace("I_TOKEN_APP", "I_TOKEN_OBRIG") + "\n" + link.replace("I_TOKEN_APP", "ITOKEN_SMS") + "\n" + link);
		// The list screen is built straight from the edited request instead of being reached
		// through the flow.
		ValidaTokenActivity lista = Robolectric.buildActivity(ValidaTokenActivity.class, new Intent(app, ValidaTokenActivity.class).putExtra("xml", tres)).setup().get();
		ListView dispositivos = (ListView) lista.findViewById(R.id.lvDispositivos);
		for (int i = 0; i < 3; i++) {
			ImageView icone = (ImageView) dispositivos.getAdapter().getView(i, null, dispositivos).findViewById(R.id.ivDispositivo);
			// getPixel returns the ARGB colour; a non-zero value at (16, 16) means the icon bitmap
			// has something drawn there rather than a fully transparent pixel.
			assertTrue(((BitmapDrawable) icone.getDrawable()).getBitmap().getPixel(16, 16) != 0);
		}
	}
}
