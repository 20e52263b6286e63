/*
 * Exercises help, the phone list, settings, app rating, local reminders, the benefits and terms
 * pages, tutorials and the payment-code screens through their views, with the test server behind
 * them. Most tests log in first with entrar, then build screens directly or through abrir and
 * proxima, which take the next intent an activity started and check its target class. Work on
 * other threads is awaited with the polling esperar, which keeps running the main looper until a
 * condition holds or 20 seconds pass. Service starts are only recorded by Robolectric, so the
 * tests run those services by hand with the intents the app queued.
 */
package com.norlevik.ajuda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.norlevik.TestesApp;
import com.norlevik.activity.BeneficiosActivity;
import com.norlevik.activity.CodigoBarrasActivity;
import com.norlevik.activity.EnvioCodigoEmailActivity;
import com.norlevik.activity.EnvioCodigoSMSActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.activity.MenuParcelamentoActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.SobreActivity;
import com.norlevik.activity.TelefonesActivity;
import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.configuration.Configuracao;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.facelift.configuration.FaceliftPopupConfigurationActivity;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.help.FaceliftHelpDetailsActivity;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.localnotification.alarmMessage.AlarmReceiver;
import com.norlevik.localnotification.alarmMessage.IntentServices;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.server.BancoAjuda;
import com.norlevik.server.BancoServer;
import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.TimeLineAsyncManager;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.tutorial.activity.TutorialICActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TipoAplicativo;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.model.FaqsJsonEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Help, phones, settings, rating, local notifications, info pages, tutorials and the payment-code
 * screens, run as the user runs them against the backend replacement (BancoServer on
 * the app's address, 127.0.0.1). The payment-code screens are started by nothing in the app:
 * they are opened with the extras their intents read.
 */
@RunWith(RobolectricTestRunner.class)
public class AjudaTest extends TestesApp.ComServidor {

	/**
	 * Robolectric application context used for strings, preferences and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static void esperar() {
		// Runs everything already queued on the main looper without advancing the fake clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (work on Timer and service threads). */
	private static void esperar(BooleanSupplier pronto) throws InterruptedException {
		// Real wall-clock polling: each round checks the condition, fails once 20 seconds have
		// passed, runs the looper so main-thread callbacks of the background work can land, then
		// sleeps 20 ms.
		for (long fim = System.currentTimeMillis() + 20000; !pronto.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > fim) {
				fail("tempo esgotado");
			}
			esperar();
		}
		// One more run after the condition holds, so work posted by that same step also finishes.
		esperar();
	}

	/** Card number and password on the login screen. */
	private static void entrar() {
		// A finishing login screen is the sign that the login went through.
		assertTrue(TestesApp.entrar("5162 9200 1234 5678", "1234").isFinishing());
	}

	/** The next screen the origin started, opened with the intent it built. */
	private static <T extends Activity> T abrir(Class<T> tela, Activity origem) {
		Intent intent = proxima(tela, origem);
		// Built from the origin's intent so the extras arrive; the idle lets the screen finish
		// what it posts while starting.
		T aberta = Robolectric.buildActivity(tela, intent).setup().get();
		esperar();
		return aberta;
	}

	private static Intent proxima(Class<?> tela, Activity origem) {
		Intent intent = shadowOf(origem).getNextStartedActivity();
		// Fails with a readable message when the origin started nothing, instead of a null pointer
		// on the next line.
		assertNotNull("nenhuma tela aberta", intent);
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static String baixar(String url) throws Exception {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		// Plain HTTP GET to the test server; any status other than 200 fails the test.
		assertEquals(200, conexao.getResponseCode());
		try (InputStream in = conexao.getInputStream()) {
			// ISO-8859-1 maps each byte to exactly one char, so the caller can recover the exact
			// bytes and decode them again, as beneficiosDoServidor does with UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/** The questions, one subject's questions, an answer and its link to a service. */
	@Test
	public void perguntasPorAssunto() {
		entrar();
		assertEquals(FaceliftHelpActivity.class, Utils.getHelpActivity());
		FaceliftHelpActivity ajuda = Robolectric.buildActivity(FaceliftHelpActivity.class).setup().get();
		esperar();
		ViewGroup perguntas = (ViewGroup) ajuda.findViewById(R.id.llRow);
		ViewGroup assuntos = (ViewGroup) ajuda.findViewById(R.id.llAssuntos);
		// The server's FAQ data gives three questions and three subjects.
		assertEquals(3, perguntas.getChildCount());
		assertEquals(3, assuntos.getChildCount());

		((ViewGroup) assuntos.getChildAt(1)).getChildAt(0).performClick();
		// The tap on the second subject's first child filters the question list; after the looper
		// run only one question is left.
		esperar();
		assertEquals(1, perguntas.getChildCount());
		assertEquals("Como desbloqueio meu cartão novo?",
				((TextView) perguntas.getChildAt(0).findViewById(R.id.label_question)).getText().toString());

		perguntas.getChildAt(0).performClick();
		FaceliftHelpDetailsActivity resposta = abrir(FaceliftHelpDetailsActivity.class, ajuda);
		// The answer screen receives the whole FAQ entry as a serializable extra.
		assertEquals("3", ((FaqsJsonEntity) resposta.getIntent().getSerializableExtra("faq")).getId());
		// The answer page has loaded.
		WebView pagina = (WebView) resposta.findViewById(R.id.webResponseQuestion);
		// Robolectric's WebView loads no page, so the client's onPageFinished is called by hand
		// before the link list is checked.
		shadowOf(pagina).getWebViewClient().onPageFinished(pagina, null);
		ViewGroup links = (ViewGroup) resposta.findViewById(R.id.llLink);
		assertEquals("desbloquear cartão", ((TextView) links.getChildAt(0).findViewById(R.id.txtLink)).getText().toString());
		links.getChildAt(0).performClick();
		// The link starts the unlock-card screen; only its intent is checked.
		proxima(DesbloqueioDeCartaoActivity.class, resposta);

		// Fatura > "Posso parcelar a fatura?" > its link, then Help again: all questions are back
		ajuda = Robolectric.buildActivity(FaceliftHelpActivity.class).setup().get();
		esperar();
		((ViewGroup) ((ViewGroup) ajuda.findViewById(R.id.llAssuntos)).getChildAt(0)).getChildAt(0).performClick();
		// Subject 0, then its question at index 1 and that answer's link, which must start the
		// installment screen.
		esperar();
		((ViewGroup) ajuda.findViewById(R.id.llRow)).getChildAt(1).performClick();
		resposta = abrir(FaceliftHelpDetailsActivity.class, ajuda);
		pagina = (WebView) resposta.findViewById(R.id.webResponseQuestion);
		shadowOf(pagina).getWebViewClient().onPageFinished(pagina, null);
		((ViewGroup) resposta.findViewById(R.id.llLink)).getChildAt(0).performClick();
		proxima(MenuParcelamentoActivity.class, resposta);
		ajuda = Robolectric.buildActivity(FaceliftHelpActivity.class).setup().get();
		esperar();
		// A new help screen lists all three questions again, so the subject filter does not carry
		// over between visits.
		assertEquals(3, ((ViewGroup) ajuda.findViewById(R.id.llRow)).getChildCount());
	}

	/** The ombudsman's number is dialled straight from the list. */
	@Test
	public void ligaDaListaDeTelefones() {
		entrar();
		TelefonesActivity telefones = Robolectric.buildActivity(TelefonesActivity.class).setup().get();
		ExpandableListView lista = (ExpandableListView) telefones.findViewById(R.id.listaAtendimentoTelefones);
		lista.expandGroup(2);
		// With group 2 expanded and groups 0 and 1 closed, flat positions 0 to 2 are the groups
		// and 3 is group 2's first child, the number dialled.
		lista.performItemClick(null, 3, 0);
		Intent chamada = shadowOf(telefones).getNextStartedActivity();
		// ACTION_CALL dials at once instead of opening the dialler.
		assertEquals(Intent.ACTION_CALL, chamada.getAction());
		assertEquals("tel:" + telefones.getString(R.string.num5), chamada.getDataString());
	}

	/** A tap on the first group opens it, and its first number is dialled. */
	@Test
	public void abreOPrimeiroGrupoDeTelefones() {
		entrar();
		TelefonesActivity telefones = Robolectric.buildActivity(TelefonesActivity.class).setup().get();
		ExpandableListView lista = (ExpandableListView) telefones.findViewById(R.id.listaAtendimentoTelefones);
		// Position 0 is group 0 and the click expands it, so position 1 becomes its first child,
		// whose number is num1.
		lista.performItemClick(null, 0, 0);
		lista.performItemClick(null, 1, 0);
		assertEquals("tel:" + telefones.getString(R.string.num1), shadowOf(telefones).getNextStartedActivity().getDataString());
	}

	/**
	 * Name and the previous access (a second login), a photo taken with the camera, then
	 * logout through the server.
	 */
	@Test
	public void configuracoesFotoESair() {
		entrar();
		// A second login gives a previous access for the settings screen to show.
		entrar();
		ActivityController<FaceliftConfigurationActivity> tela = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup();
		FaceliftConfigurationActivity configuracoes = tela.get();
		assertTrue(texto(configuracoes, R.id.tvName).startsWith("Maria"));
		// lastTime joins date and time with "-", shown with "às" in its place.
		assertEquals("último acesso: " + LoginActivity.lastTime.replace("-", "às"), texto(configuracoes, R.id.tvLastAccess));
		assertEquals(View.VISIBLE, configuracoes.findViewById(R.id.containerProfilePlaceholder).getVisibility());

		configuracoes.findViewById(R.id.containerChangePhoto).performClick();
		// Settings is paused while the popup is in front and resumed after it closes, as the
		// platform does; the photo check comes after that resume.
		tela.pause();
		ActivityController<FaceliftPopupConfigurationActivity> janela = Robolectric.buildActivity(FaceliftPopupConfigurationActivity.class,
				proxima(FaceliftPopupConfigurationActivity.class, configuracoes)).setup();
		FaceliftPopupConfigurationActivity popup = janela.get();
		assertEquals(View.GONE, popup.findViewById(R.id.containerRemovePhoto).getVisibility());
		popup.findViewById(R.id.containerTakePhoto).performClick();
		// The camera request is only recorded, not run.
		Intent camera = shadowOf(popup).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		janela.pause();
		// The camera result carries a 64x64 bitmap under "data", the key the ACTION_IMAGE_CAPTURE
		// result uses for its thumbnail.
		Intent foto = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888));
		// Pause, result, resume is the order the platform follows when an activity receives a
		// result.
		shadowOf(popup).receiveResult(camera, Activity.RESULT_OK, foto);
		esperar();
		janela.resume();
		// With a photo taken, the remove option appears.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.containerRemovePhoto).getVisibility());
		popup.findViewById(R.id.tivClose).performClick();
		assertTrue(popup.isFinishing());
		tela.resume();
		assertEquals(View.VISIBLE, configuracoes.findViewById(R.id.civProfile).getVisibility());

		configuracoes.findViewById(R.id.containerExit).performClick();
		// Confirming logout returns the app to the login screen and clears the session menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar();
		proxima(LoginActivity.class, configuracoes);
		assertEquals(null, SingletonLogin.getInstance().getMenu());
	}

	/**
	 * A rating without a star is refused; a rating goes to the server; when the server is
	 * down it is retried and saved, and the next "fale sobre o aplicativo" sends the saved one.
	 */
	@Test
	public void avaliacaoEnviadaOuGuardada() throws Exception {
		entrar();
		SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class).setup().get();
		ListView opcoes = (ListView) sobre.findViewById(R.id.llOpcoesSobre);
		// Item 1 of the about list opens the rating dialog.
		opcoes.performItemClick(null, 1, 1);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// Without stars the rate button shows the reminder text instead of sending.
		dialogo.findViewById(R.id.lABtnAvaliar).performClick();
		assertEquals(app.getString(R.string.aviso_lembrete_mensagem_de_uma_nota),
				((TextView) dialogo.findViewById(R.id.aviso_lembrete_tv_alerta)).getText().toString());

		((RatingBar) dialogo.findViewById(R.id.lArtbAvaliacao)).setRating(4);
		dialogo.findViewById(R.id.lABtnAvaliar).performClick();
		// The rating goes out as a service start, which Robolectric only records; the next line
		// runs that service.
		Intent avaliacao = shadowOf(sobre).getNextStartedService();
		assertEquals(AvaliarAppNorlevikService.class.getName(), avaliacao.getComponent().getClassName());
		Robolectric.buildService(AvaliarAppNorlevikService.class, avaliacao).create().startCommand(0, 1);
		// The service sends from another thread; the wait ends once the server holds one feedback,
		// which ends with the rating 4 and the app name.
		esperar(() -> servidor.getAjuda().getFeedbacks().size() == 1);
		assertTrue(servidor.getAjuda().getFeedbacks().get(0).endsWith("|4|Norlevik"));

		servidor.stop();
		// With the server stopped the send fails; chave is the enum name, an underscore and its
		// ordinal, the preference key the failed rating is saved under.
		String chave = TipoAplicativo.NORLEVIK.name() + "_" + TipoAplicativo.NORLEVIK.ordinal();
		avaliacao.putExtra("NOTA", 2);
		Robolectric.buildService(AvaliarAppNorlevikService.class, avaliacao).create().startCommand(0, 2);
		// The preference reads NORLEVIK once the failed rating has been saved.
		esperar(() -> "NORLEVIK".equals(PrefUtils.getString(app, chave)));

		// The restarted server keeps its own feedback list, so the wait below is again for a
		// single entry.
		servidor = TestesApp.iniciarServidor();
		opcoes.performItemClick(null, 1, 1);
		Intent guardada = shadowOf(sobre).getNextStartedService();
		// Reopening the rating item now starts the service with JSON_SALVO set, and it sends the
		// saved rating of 2.
		assertTrue(guardada.getBooleanExtra("JSON_SALVO", false));
		Robolectric.buildService(AvaliarAppNorlevikService.class, guardada).create().startCommand(0, 3);
		esperar(() -> servidor.getAjuda().getFeedbacks().size() == 1);
		assertTrue(servidor.getAjuda().getFeedbacks().get(0).endsWith("|2|Norlevik"));
		// After that successful send the saved preference is removed.
		esperar(() -> PrefUtils.getString(app, chave) == null);
	}

	/**
	 * The due-date switch keeps the invoice of the cached timeline and sets the daily alarm;
	 * on the due day the alarm posts the notification, whose button opens the login with
	 * LNFechamentoFatura.
	 */
	@Test
	public void alarmeDoVencimentoAbreOLogin() throws Exception {
		entrar();
		String chaveCartao = SingletonLogin.getInstance().getSecurePreferencesCardKey();
		// Loading the timeline fills the per-card cache the reminders are read from below.
		new TimeLineAsyncManager(app, null, LoginActivity.getFinalCartaoLogado(), chaveCartao).obterTimeLine(null);
		esperar();
		MenuNotificacaoActivity notificacoes = Robolectric.buildActivity(MenuNotificacaoActivity.class).setup().get();
		((Switch) notificacoes.findViewById(R.id.switchVencimentoFatura)).setChecked(true);
		// The due-date switch marks that reminder as active.
		assertTrue(LocalNotificationUtils.isActiveNotificationDataVencimento(app));
		((Switch) notificacoes.findViewById(R.id.switchFechamentoFatura)).setChecked(true);

		// The cached timeline gives the due date and the best-purchase date; each must have
		// exactly one stored reminder.
		String cache = new com.norlevik.cache.CacheManager(app, chaveCartao).getCachedResult(LoginActivity.getFinalCartaoLogado());
		String vencimento = TimeLineModel.fromJson(cache).getFatura_resumo().getFatura_aberta_resumo().getData_vencimento();
		assertEquals(1, LocalNotificationUtils.getLNPagamentoFaturaMsg(vencimento, app).size());
		String melhorCompra = TimeLineModel.fromJson(cache).getData_melhor_compra().getData_melhor_compra();
		assertEquals(1, LocalNotificationUtils.getLNFechamentoFaturaMsg(melhorCompra, app).size());
		ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarme = alarmes.peekNextScheduledAlarm();
		// The alarm repeats daily and its operation targets AlarmReceiver.
		assertEquals(AlarmManager.INTERVAL_DAY, alarme.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName());

		// The due day comes: the stored reminder now falls on today.
		String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		LocalNotificationUtils.setLNPagamentoFaturaMsg(LoginActivity.getFinalCartaoLogado(), "", hoje, "NORLEVIK PLATINUM",
				LoginActivity.mclh.getCPF(), app);
		// Firing the alarm runs the receiver, which starts IntentServices; that start is only
		// recorded, so the service is run by hand.
		alarmes.fireAlarm(alarme);
		esperar();
		Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IntentServices.class.getName(), servico.getComponent().getClassName());
		Robolectric.buildService(IntentServices.class, servico).create().startCommand(0, 1);
		NotificationManager gerente = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		esperar(() -> shadowOf(gerente).getAllNotifications().size() == 1);
		Notification aviso = shadowOf(gerente).getAllNotifications().get(0);
		// The action's PendingIntent holds a stack of intents; the last is the screen that opens
		// on top, here the login with LNFechamentoFatura set to "true".
		Intent[] pilha = shadowOf(aviso.actions[0].actionIntent).getSavedIntents();
		Intent toque = pilha[pilha.length - 1];
		assertEquals(LoginActivity.class.getName(), toque.getComponent().getClassName());
		assertEquals("true", toque.getStringExtra("LNFechamentoFatura"));
		// Once notified, the reminder of the day is gone.
		esperar(() -> LocalNotificationUtils.getLNPagamentoFaturaMsg(hoje, app).isEmpty());

		// The closing day comes: the same service posts the closing reminder.
		LocalNotificationUtils.setLNFechamentoFaturaMsg(LoginActivity.getFinalCartaoLogado(), hoje, vencimento, "NORLEVIK PLATINUM",
				LoginActivity.mclh.getCPF(), app);
		// Same service intent with a new start id, now with a closing reminder stored for today.
		Robolectric.buildService(IntentServices.class, servico).create().startCommand(0, 2);
		esperar(() -> LocalNotificationUtils.getLNFechamentoFaturaMsg(hoje, app).isEmpty());
		// The notification read here carries the closing-day title.
		assertEquals(app.getString(R.string.titulo_fechamento_fatura),
				shadowOf(gerente).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	/** The benefits page the WebView loads comes from the backend replacement. */
	@Test
	public void beneficiosDoServidor() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No login needed: the benefits button sits on the login screen.
		login.findViewById(R.id.btn_beneficios).performClick();
		Intent pedido = proxima(BeneficiosActivity.class, login);
		String url = pedido.getStringExtra("url");
		// The URL points at the app's configured server address.
		assertTrue(url.startsWith(Configuracao.getUrl()));
		BeneficiosActivity beneficios = Robolectric.buildActivity(BeneficiosActivity.class, pedido).setup().get();
		assertEquals(url, shadowOf((WebView) beneficios.findViewById(R.id.beneficios_webview)).getLastLoadedUrl());
		// The page is UTF-8; baixar returns it as ISO-8859-1 text, so it is turned back into bytes
		// and decoded as UTF-8 before the text check.
		assertTrue(new String(baixar(url).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).contains("Salas VIP"));
	}

	/** The login screen's "para você", with the saved card, > terms of use; OK gives RESULT_OK. */
	@Test
	public void termosDeUso() throws Exception {
		entrar();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_bt_para_voce).performClick();
		Intent paraVoce = proxima(SobreActivity.class, login);
		// The earlier login saved the card, and "para você" passes it on as the selected card.
		assertEquals("5162 9200 1234 5678",
				((CardLoginSaveModel) paraVoce.getSerializableExtra(SobreActivity.EXTRA_CARD_SELECTED)).getCardNumber());
		SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, paraVoce).setup().get();
		((ListView) sobre.findViewById(R.id.llOpcoesSobre)).performItemClick(null, 0, 0);
		// Item 0 of the about list starts the terms screen with the PDF address.
		Intent pedido = proxima(TermosDeUsoActivity.class, sobre);
		String pdf = pedido.getStringExtra(TermosDeUsoActivity.KEY_URL);
		assertEquals(Configuracao.getUrl() + "M/mediafiles/comuns/PDF/PoliticaDePrivacidade.pdf", pdf);
		TermosDeUsoActivity termos = Robolectric.buildActivity(TermosDeUsoActivity.class, pedido).setup().get();
		// The WebView's URL ends with the PDF address percent-encoded by Uri.encode, so the PDF is
		// loaded through another URL that carries it at its end.
		assertTrue(shadowOf((WebView) termos.findViewById(R.id.wvTermos)).getLastLoadedUrl().endsWith(android.net.Uri.encode(pdf)));
		// %PDF is the PDF file signature, so the server returns an actual PDF.
		assertTrue(baixar(pdf).startsWith("%PDF"));
		termos.findViewById(R.id.button_continuar_id).performClick();
		// The continue button sets RESULT_OK for the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(termos).getResultCode());
	}

	/** A tutorial tile opens the timeline with its coach mark; the brand tutorial pages. */
	@Test
	public void tutoriais() {
		entrar();
		FaceliftTutorialActivity tutorial = Robolectric.buildActivity(FaceliftTutorialActivity.class).setup().get();
		tutorial.findViewById(R.id.tutorial_timeline).performClick();
		// The timeline tile opens the timeline with coach mark 1.
		assertEquals(1, proxima(TimeLineActivity.class, tutorial).getIntExtra(TimeLineActivity.EXTRA_COACHMARK_KEY, 0));

		TutorialICActivity marca = Robolectric.buildActivity(TutorialICActivity.class).setup().get();
		// The brand tutorial has six pages.
		assertEquals(6, ((android.support.v4.view.ViewPager) marca.findViewById(R.id.tutorial_pager)).getAdapter().getCount());
		marca.findViewById(R.id.fragment_tutorial_btn_fechar).performClick();
		assertTrue(marca.isFinishing());
	}

	private static Intent fatura(Class<?> tela) {
		// The extras the payment-code screens read from their intent, several padded with leading
		// and trailing spaces.
		return new Intent(RuntimeEnvironment.getApplication(), tela)
				.putExtra("nomecartao", "NORLEVIK PLATINUM").putExtra("cartaofinal", "5678").putExtra("vencimento", "10/03")
				.putExtra("venclabel", "vencimento").putExtra("vencvalor", "10/03/2026").putExtra("valortotal", " 184,25 ")
				.putExtra("valorminimo", " 27,64 ").putExtra("titular", " MARIA APARECIDA SOUZA ")
				.putExtra("codigopagamento", " 34191.09008 00000.000000 00000.000000 1 00000000018425 ");
	}

	/** The payment code by e-mail (an address without "@" first) and by SMS. */
	@Test
	public void codigoPorEmailESms() throws Exception {
		entrar();
		EnvioCodigoEmailActivity email = Robolectric.buildActivity(EnvioCodigoEmailActivity.class, fatura(EnvioCodigoEmailActivity.class)).setup().get();
		email.findViewById(R.id.enviaremail).performClick();
		// Sending with the address still empty shows the error bar with the missing "@" message.
		assertEquals(View.VISIBLE, email.findViewById(R.id.errorbaremail).getVisibility());
		assertEquals(app.getString(R.string.codigoemail_erromsg_arroba), texto(email, R.id.erromsgtxt));
		((EditText) email.findViewById(R.id.emailendereco)).setText("maria.souza@correio.example");
		((EditText) email.findViewById(R.id.emailmensagem)).setText("Pagar na \"loja\"\nhoje");
		email.findViewById(R.id.enviaremail).performClick();
		// The send runs off the main thread; the wait ends when the success dialog exists.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.codigoemail_enviadosucesso), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		BancoAjuda.Envio enviado = servidor.getAjuda().getEmailsEnviados().get(0);
		assertEquals("maria.souza@correio.example", enviado.destino);
		// The body arrives with its quotes and line break intact and includes the payment code.
		assertTrue(enviado.mensagem.contains("34191.09008") && enviado.mensagem.contains("Pagar na \"loja\"\nhoje"));

		EnvioCodigoSMSActivity sms = Robolectric.buildActivity(EnvioCodigoSMSActivity.class, fatura(EnvioCodigoSMSActivity.class)).setup().get();
		((EditText) sms.findViewById(R.id.numerotelefone)).setText("11987654321");
		sms.findViewById(R.id.enviarsms).performClick();
		esperar(() -> servidor.getAjuda().getSmsEnviados().size() == 1);
		assertEquals("11987654321", servidor.getAjuda().getSmsEnviados().get(0).destino);
		// The SMS writes the due date 10/03 as 10/MAR.
		assertTrue(servidor.getAjuda().getSmsEnviados().get(0).mensagem.contains("10/MAR"));
	}

	/** The barcode image the server draws from the 44-digit code, as wide as the screen asks. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void imagemDoCodigoDeBarras() throws Exception {
		entrar();
		// EXTRA_CODBARRAS_NUMERO44 carries the 44-digit code the server draws.
		Intent intent = new Intent(app, CodigoBarrasActivity.class)
				.putExtra(CodigoBarrasActivity.EXTRA_CODBARRAS, " 34191.09008 00000.000000 ")
				.putExtra(CodigoBarrasActivity.EXTRA_CODBARRAS_NUMERO44, "34191000000000184250900800000000000000000000")
				.putExtra(CodigoBarrasActivity.EXTRA_CARTAOFINAL, "5678");
		CodigoBarrasActivity tela = Robolectric.buildActivity(CodigoBarrasActivity.class, intent).setup().get();
		ImageView imagem = (ImageView) tela.findViewById(R.id.imgcodbarras);
		// The image arrives from the server off the main thread and is shown when it lands.
		esperar(() -> imagem.getVisibility() == View.VISIBLE);
		// At the xhdpi qualifier the drawn bitmap must be 80 pixels narrower than the screen.
		assertEquals(tela.getResources().getDisplayMetrics().widthPixels - 80,
				((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth());
	}
}
