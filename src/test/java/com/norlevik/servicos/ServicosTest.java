package com.norlevik.servicos;

import static com.norlevik.TestesApp.esperar;
import static com.norlevik.TestesApp.servico;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlevik.activity.ConfirmacaoCompraActivity;
import com.norlevik.activity.MenuParcelamentoActivity;
import com.norlevik.activity.ParcelamentoActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.TestesApp;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.comunicacaodigital.ComunicacaoDigitalActivity;
import com.norlevik.comunicacaodigital.ContratarCancelarComunicacaoDigitalActivity;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.facelift.service.FaceliftServiceActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.programapontos.ProgramarDePontosActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The card services as the user runs them: log in on the login screen, open the Services
 * tab, tap the row, and go through the screens against the backend replacement (BancoServer on the
 * app's address, 127.0.0.1). Each job also gets one input its code refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosTest extends TestesApp.ComServidor {

	private static final String TITULAR = "5162920012345678";
	private static final String ADICIONAL = "5162920087654321";
	private static final String CPF_TITULAR = "00039053344705";

	/** Card number and password on the login screen. */
	private static void entrar(String numero, String senha) {
		assertTrue(TestesApp.entrar(numero, senha).isFinishing());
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

	private static String textoDoDialogo() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static void digitar(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}

	/** A card, its password (a wrong one first), and the new virtual card the server kept. */
	@Test
	public void geraOCartaoVirtual() {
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

	/** The holder unblocks the additional card; a wrong CVV is refused first. */
	@Test
	public void desbloqueiaOCartao() {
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
		tela.onBackPressed();
		assertTrue(tela.isFinishing());
	}

	/** SMS alerts for the holder's cards, on the mobile on file; a wrong password is refused first. */
	@Test
	public void contrataOAvisoSms() throws Exception {
		entrar("5162 9200 1234 5678", "1234");
		ComunicacaoDigitalActivity inicio = abrir(ComunicacaoDigitalActivity.class, servico(ItemService.Type.NOTICE_SMS));
		inicio.findViewById(R.id.linearContratar).performClick();
		ContratarCancelarComunicacaoDigitalActivity tela = abrir(ContratarCancelarComunicacaoDigitalActivity.class, inicio);
		tela.findViewById(R.id.button_continuar_id).performClick();
		esperar();

		assertEquals("(11) xxxxx-4321", ((EditTextAnimationHint) tela.findViewById(R.id.etPhone)).getText());
		tela.findViewById(R.id.linearTermos).performClick();
		assertEquals(200, TestesApp.status(shadowOf(tela).getNextStartedActivity().getStringExtra(TermosDeUsoActivity.KEY_URL)));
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

	/**
	 * The holder's invoice goes digital (e-mail and SMS on file); a wrong password is refused
	 * first, and the next visit lists the card as digital.
	 */
	@Test
	public void contrataAFaturaDigital() {
		entrar("5162 9200 1234 5678", "1234");
		FaturaDigitalActivity tela = abrir(FaturaDigitalActivity.class, servico(ItemService.Type.DIGITAL_BILL));
		assertEquals(View.GONE, tela.findViewById(R.id.linearCancelar).getVisibility());
		tela.findViewById(R.id.linearContratar).performClick();
		esperar();

		((ViewGroup) tela.findViewById(R.id.listCartoes)).getChildAt(0).performClick();
		esperar();
		// e-mail and mobile come filled from the server
		assertEquals("maria.souza@correio.example", ((EditTextAnimationHint) tela.findViewById(R.id.fragment_fatura_digital_escolha_et_email)).getText());
		digitar(tela, R.id.fragmen_fatura_digital_opcao_recebimento_et_senha_cartao, "9999");
		tela.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar).performClick();
		esperar();
		assertEquals("SENHA INVALIDA", textoDoDialogo());
		assertFalse(servidor.getServicos().isFaturaDigital(TITULAR));
		// a refused change to SMS only keeps the e-mail on file for the e-mail only option
		Spinner forma = (Spinner) tela.findViewById(R.id.fragment_fatura_digital_opcao_recebiemnto_spinner_emai_sms);
		forma.setSelection(2);
		esperar();
		digitar(tela, R.id.fragmen_fatura_digital_opcao_recebimento_et_senha_cartao, "9999");
		tela.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar).performClick();
		esperar();
		forma.setSelection(1);
		esperar();
		assertEquals("maria.souza@correio.example", ((EditTextAnimationHint) tela.findViewById(R.id.fragment_fatura_digital_escolha_et_somente_email)).getText());
		forma.setSelection(0);
		esperar();

		digitar(tela, R.id.fragmen_fatura_digital_opcao_recebimento_et_senha_cartao, "1234");
		tela.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar).performClick();
		esperar();
		assertTrue(servidor.getServicos().isFaturaDigital(TITULAR));
		FaturaDigitalActivity depois = Robolectric.buildActivity(FaturaDigitalActivity.class).setup().get();
		esperar();
		assertEquals(View.GONE, depois.findViewById(R.id.linearContratar).getVisibility());
	}

	/**
	 * The holder's points (balance on file, to release from the open invoice); an additional
	 * card has no program of its own.
	 */
	@Test
	public void mostraOsPontos() {
		entrar("5162 9200 1234 5678", "1234");
		ProgramarDePontosActivity tela = abrir(ProgramarDePontosActivity.class, servico(ItemService.Type.POINT_PROGRAM));
		assertEquals(View.VISIBLE, tela.findViewById(R.id.relative_viewpager).getVisibility());
		assertEquals("12,450", texto(tela, R.id.valor_salto_pontos).replace('.', ','));
		assertEquals("184", texto(tela, R.id.vlw_pontos_liberados));
		assertEquals(View.GONE, tela.findViewById(R.id.generic_error).getVisibility());

		entrar("5162 9200 8765 4321", "4321");
		tela = Robolectric.buildActivity(ProgramarDePontosActivity.class).setup().get();
		esperar();
		assertEquals(View.VISIBLE, tela.findViewById(R.id.linear_sem_cartao).getVisibility());
		assertEquals(View.GONE, tela.findViewById(R.id.relative_viewpager).getVisibility());
	}

	/**
	 * A push key that is no held purchase of the client is not saved; the home warns of the
	 * held purchase, its row opens the confirmation page (the form the WebView posts, served by the
	 * backend replacement), the purchase is confirmed there, and the next home no longer warns.
	 */
	@Test
	public void confirmaACompra() throws Exception {
		Intent inicio = TestesApp.home(TestesApp.entrar("5162 9200 1234 5678", "1234"));
		PrefUtils.setString(RuntimeEnvironment.getApplication(), "referida_id", "RF0000999999");
		abrir(ConfirmacaoCompraActivity.class, servico(ItemService.Type.CONFIRM_BUY));
		assertNull(servidor.getServicos().getAtributo(CPF_TITULAR, "ID_TAREFA_REFERIDAS"));

		TimeLineActivity home = home(inicio);
		ListView timeline = (ListView) home.findViewById(R.id.lvTimeLine);
		assertEquals(1, timeline.getHeaderViewsCount());
		timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.warning_button).performClick();
		ConfirmacaoCompraActivity tela = abrir(ConfirmacaoCompraActivity.class, home);
		assertEquals("RF0000260204", servidor.getServicos().getAtributo(CPF_TITULAR, "ID_TAREFA_REFERIDAS"));
		// the page the WebView is given: the app's server, and the ids of the login menu
		String url = ReflectionHelpers.getField(tela, "url");
		String pagina = postar(url, ReflectionHelpers.<String>getField(tela, "params"));
		assertTrue(pagina, url.startsWith("http://127.0.0.1:") && pagina.contains("LOJA ONLINE ELETRONICOS R$ 1.899,90"));
		StringBuilder confirmar = new StringBuilder("resposta=CONFIRMADA");
		Matcher campo = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(pagina);
		while (campo.find()) {
			confirmar.append('&').append(campo.group(1)).append('=').append(campo.group(2));
		}
		assertTrue(postar(url, confirmar.toString()).contains("Não há compras para confirmar."));
		assertEquals("CONFIRMADA", servidor.getServicos().getResposta("RF0000260204"));
		assertEquals(0, ((ListView) home(inicio).findViewById(R.id.lvTimeLine)).getHeaderViewsCount());
	}

	/** The home the login opened, with the iToken offer that it opens first put aside. */
	private static TimeLineActivity home(Intent inicio) {
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class, inicio).setup().get();
		esperar();
		shadowOf(home).getNextStartedActivity();
		return home;
	}

	/**
	 * The holder's closed invoice is split on the page the WebView posts to (served by the
	 * backend replacement); a client with no closed invoice gets the server's message instead.
	 */
	@Test
	public void parcelaAFatura() throws Exception {
		entrar("5162 9200 1234 5678", "1234");
		ParcelamentoActivity tela = parcelamento();
		assertEquals(View.GONE, tela.findViewById(R.id.linear_indiponibilidade).getVisibility());
		// what the WebView posted: the app's server, and the ids of the login menu
		String url = ReflectionHelpers.getField(tela, "url");
		String formulario = ReflectionHelpers.getField(tela, "params");
		assertTrue(url.startsWith("http://127.0.0.1:") && formulario.endsWith("&idServ=NET_PARCELAR_FATURA"));
		String pagina = postar(url, formulario);
		assertTrue(pagina, pagina.contains("6x de R$ 123,98"));
		String confirmacao = pagina.replaceAll("(?s).*action=\"/([^\"]*)\".*", "$1");
		String idApp = formulario.replaceAll(".*idApp=([^&]*).*", "$1");
		assertTrue(postar(url.replace("vsnet/wap2/mobile.asp", confirmacao), "idApp=" + idApp + "&parcelas=6").contains("Parcelamento efetuado"));
		assertEquals(6, servidor.getParcelamento().getParcelas(TITULAR));

		entrar("4984 5600 1111 2222", "2468");
		tela = parcelamento();
		assertEquals(View.VISIBLE, tela.findViewById(R.id.linear_indiponibilidade).getVisibility());
		assertTrue(texto(tela, R.id.text_parcelamento_indisponivel).startsWith("Não há fatura fechada para parcelar."));
	}

	/** Services > Parcelamento de fatura > Parcelar fatura. */
	private static ParcelamentoActivity parcelamento() {
		MenuParcelamentoActivity menu = abrir(MenuParcelamentoActivity.class, servico(ItemService.Type.INSTALLMENT_INVOICE));
		ListView opcoes = (ListView) menu.findViewById(R.id.itens_parcelamento_fatura);
		opcoes.performItemClick(opcoes.getAdapter().getView(0, null, opcoes), 0, 0);
		return abrir(ParcelamentoActivity.class, menu);
	}

	private static String postar(String url, String formulario) throws Exception {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setDoOutput(true);
		conexao.getOutputStream().write(formulario.getBytes(StandardCharsets.UTF_8));
		return new String(conexao.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
