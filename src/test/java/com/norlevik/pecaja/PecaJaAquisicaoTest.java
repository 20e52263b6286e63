/*
 * Drives the Peça Já card catalogue and the card acquisition flow end to end under Robolectric,
 * against a BancoServer started fresh for each test. setUp starts the server and hands
 * Configuracao a ContextWrapper whose Resources answer the server address string with this
 * server's URL, and tearDown passes the server to TestesApp.encerrar. Each test builds the next
 * activity from the intent the previous screen started, types into fields and picks spinner
 * options through the private helpers. It relies on esperar to run the main looper until the
 * server's answers have reached the views.
 */
package com.norlevik.pecaja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevik.TestesApp;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.AquisicaoFinalizarActivity;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.configuration.Configuracao;
import com.norlevik.facelift.service.FaceliftServiceActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.pecaja.adapter.ADPCartoesPecaJa;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.server.BancoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Peça Já and Aquisição against the backend replacement started in-process on a free port of
 * 127.0.0.1, the screens opened with the intents the app builds.
 */
@RunWith(RobolectricTestRunner.class)
public class PecaJaAquisicaoTest {

	/**
	 * Replaced in every setUp; tests read its port to build the URLs they expect.
	 */
	private BancoServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, so the real one is only known from getPorta
		// after start.
		server = BancoServer.start(0);
		// Must run before any activity is built, so that every screen in the test reads this
		// server's address.
		Configuracao.init(new EnderecoDoServidor(app, "http://127.0.0.1:" + server.getPorta() + "/"));
	}

	@After
	public void tearDown() {
		TestesApp.encerrar(server);
	}

	/** From the Services row, list, filter by category, compare two cards, open one and its contract link. */
	@Test
	public void filtraComparaEAbreOContratoDoCartao() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestesApp.digitarEEntrar(login, "5162 9200 1234 5678", "1234");
		// Only waits until login has started its next screen; that intent is not used, and the
		// Services screen is built directly below.
		esperar(() -> shadowOf(login).getNextStartedActivity() != null);
		FaceliftServiceActivity servicos = Robolectric.buildActivity(FaceliftServiceActivity.class).setup().get();
		ListView linhas = (ListView) servicos.findViewById(R.id.lvServices);
		int linha = 0;
		// Searches for the new-card row by type, so the test does not depend on the order of the
		// Services rows; the loop has no bound of its own.
		while (((ItemService) linhas.getAdapter().getItem(linha)).getType() != ItemService.Type.REQUEST_NEW_CARD) {
			linha++;
		}
		// performItemClick needs a row view, so one is built from the adapter at the same
		// position.
		linhas.performItemClick(linhas.getAdapter().getView(linha, null, linhas), linha, linha); // "quero um cartão"
		Intent pecaJa = shadowOf(servicos).getNextStartedActivity();
		assertEquals(PecaJaActivity.class.getName(), pecaJa.getComponent().getClassName());

		PecaJaActivity peca = Robolectric.buildActivity(PecaJaActivity.class, pecaJa).setup().get();
		ListView lista = peca.findViewById(R.id.lvCartoes);
		// Six is the whole catalogue before any filter; cartoes unwraps the header adapter to
		// count only cards.
		esperar(() -> cartoes(lista).getCount() == 6);

		peca.findViewById(R.id.btFiltro).performClick();
		View filtro = peca.findViewById(R.id.pecaja_filtro);
		esperar(() -> filtro.getVisibility() == View.VISIBLE);
		ViewGroup categorias = peca.findViewById(R.id.container_line_zero).findViewById(R.id.container_line_cell);
		// The first cell of the first category row; after it is tapped and Continuar is pressed,
		// only two cards remain.
		categorias.getChildAt(0).performClick(); // Viagens
		filtro.findViewById(R.id.button_continuar_id).performClick();
		// Once the list gets a header view, list positions are one more than wrapped-adapter
		// indexes, so adapter item 0 sits at list position 1.
		esperar(() -> cartoes(lista).getCount() == 2 && lista.getHeaderViewsCount() == 1);
		assertEquals("Norlevik Platinum Visa", cartoes(lista).getItem(0).getDescricao());

		// Switches the list into compare mode through the action bar's custom view.
		peca.getActionBar().getCustomView().findViewById(R.id.txtAction).performClick(); // Comparar
		// Positions 1 and 2 are the two filtered cards, because position 0 is the header; the view
		// argument is not needed for a selection.
		lista.performItemClick(null, 1, 0);
		lista.performItemClick(null, 2, 0);
		peca.findViewById(R.id.pecaja_container_rodape_next_comparar_id).performClick();
		esperar(() -> peca.findViewById(R.id.peca_ja_comparar_cartoes_swipe_listview_id) != null);
		ViewPager abas = peca.findViewById(R.id.peca_ja_comparar_cartoes_viewpager_id);
		assertEquals("Incentivos", abas.getAdapter().getPageTitle(1));
		ListView comparados = peca.findViewById(R.id.peca_ja_comparar_cartoes_swipe_listview_id);
		assertEquals(2, comparados.getAdapter().getCount());
		// Position 1 of the comparison adapter is the second selected card; its row holds the
		// arrow that opens that card's detail.
		View segundo = comparados.getAdapter().getView(1, null, comparados);
		assertEquals("Norlevik Black Mastercard", ((TextView) segundo.findViewById(R.id.txt_peca_ja_comparar_cartoes_nome_cartao_id)).getText().toString());

		segundo.findViewById(R.id.component_arrow_text_container_id).performClick();
		esperar(() -> peca.findViewById(R.id.text_contrato) != null && ((TextView) peca.findViewById(R.id.text_contrato)).length() > 0);
		TextView contrato = peca.findViewById(R.id.text_contrato);
		// The contract text carries the link as a URLSpan whose URL has "webview" glued before the
		// http address.
		URLSpan link = ((Spanned) contrato.getText()).getSpans(0, contrato.length(), URLSpan.class)[0];
		assertEquals("webviewhttp://127.0.0.1:" + server.getPorta() + "/contratos/106.pdf", link.getURL());
		// Removing the prefix gives the plain address, which must really be served by the test
		// server.
		assertEquals(200, TestesApp.status(link.getURL().replace("webviewhttp://", "http://")));

		link.onClick(contrato);
		Intent aberto = shadowOf(peca).getNextStartedActivity();
		// The span's intent is resolved through the package manager, which proves the app declares
		// an activity that handles it.
		assertEquals(WebviewPecaJaActivity.class.getName(), app.getPackageManager().resolveActivity(aberto, 0).activityInfo.name);
		// setClass gives the resolved intent an explicit component so Robolectric can build the
		// activity from it.
		Robolectric.buildActivity(WebviewPecaJaActivity.class, aberto.setClass(app, WebviewPecaJaActivity.class)).setup();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The newest download request must carry the plain http address of the same PDF, without
		// the webview prefix.
		assertEquals("http://127.0.0.1:" + server.getPorta() + "/contratos/106.pdf",
				shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());
	}

	/** A new client is approved; an account holder whose income is under the minimum is refused. */
	@Test
	public void contrataCartaoAprovadoERecusado() throws Exception {
		// Returns with the summary's continue already tapped, so the latest dialog is the client
		// or non-client choice.
		PecaJaActivity peca = abrirResumoEQuererCartao("103"); // Norlevik Gold Visa, renda mínima R$ 1.500
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cinza_id).performClick(); // ainda não sou cliente
		// Values and field ids are paired by index, so both arrays must keep the same order.
		String[] cinco = { "ANA PAULA LIMA", "01011990", "52998224725", "11987654321", "ana@correio.example" };
		int[] campos = { R.id.cinco_campos_edit_nome_completo, R.id.cinco_campos_edit_data_nascimento, R.id.cinco_campos_edit_cpf,
				R.id.cinco_campos_edit_celular, R.id.cinco_campos_edit_email };
		for (int i = 0; i < campos.length; i++) {
			digitar(peca, campos[i], cinco[i]);
		}
		peca.findViewById(R.id.button_continuar_id).performClick();
		AquisicaoActivity aquisicao = proximaAquisicao(peca);
		digitar(aquisicao, R.id.aquisicao_dados_pessoais_edit_text_rg_id, "123456789");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_spinner_org_expedidor_id, "SSP");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_spinner_uf_org_expedidor_id, "SP");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_spinner_nacionalidade_id, "Brasileira");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_spinner_nasc_id, "SP");
		digitar(aquisicao, R.id.aquisicao_dados_pessoais_edit_text_cidade_nasc_id, "SANTOS");
		digitar(aquisicao, R.id.aquisicao_dados_pessoais_edit_text_nome_mae_id, "MARIA LIMA");
		digitar(aquisicao, R.id.aquisicao_dados_pessoais_edit_text_nome_pai_id, "JOSE LIMA");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_spinner_ocupacao_id, "assalariado");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_edit_text_profissao_id, "professor");
		// Income is typed as a plain digit string; here 250000 leads to approval, while the later
		// 50000 and the refusal test's 100000 do not.
		digitar(aquisicao, R.id.aquisicao_dados_pessoais_edit_text_renda_principal_id, "250000");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_spinner_sexo_id, "Feminino");
		escolher(aquisicao, R.id.aquisicao_dados_pessoais_estado_civil_id, "Solteiro(a)");
		aquisicao.findViewById(R.id.button_continuar_id).performClick();
		assertTrue(concluir(aquisicao, R.string.pecaja_finalizar_aprovado));

		// A new Peça Já screen for the same product, this time as an account holder.
		peca = abrirResumoEQuererCartao("103");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_laranja_id).performClick(); // já sou cliente
		// Lets the dialog close and the account form appear before its fields are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		peca.findViewById(R.id.linearContaCorrente).performClick();
		digitar(peca, R.id.etAgencia, "0301");
		digitar(peca, R.id.etConta, "123456");
		digitar(peca, R.id.etSenhaEletronica, "135790");
		peca.findViewById(R.id.linear_conta_corrente).findViewById(R.id.button_continuar_id).performClick();
		// peca was reassigned, so an effectively final copy is needed inside the lambda.
		PecaJaActivity identificado = peca;
		esperar(() -> identificado.findViewById(R.id.peca_ja_dados_complementares_spinner_ocupacao) != null);
		escolher(peca, R.id.peca_ja_dados_complementares_spinner_ocupacao, "assalariado");
		escolher(peca, R.id.peca_ja_dados_complementares_spinner_profissao, "engenheiro");
		digitar(peca, R.id.peca_ja_dados_complementares_edit_renda_principal, "50000");
		escolher(peca, R.id.peca_ja_dados_complementares_spinner_estado_civil, "Casado(a)");
		peca.findViewById(R.id.button_continuar_id).performClick();
		// An income below the minimum leaves the proposal in analysis and not accepted, so
		// concluir returns false.
		assertFalse(concluir(proximaAquisicao(peca), R.string.pecaja_finalizar_analise));
	}

	/** The rules the forms check, each refusing one bad input with its own message. */
	@Test
	public void formulariosRecusamCpfDataCelularEmailERendaInvalidos() throws Exception {
		// The STEP extra is the ordinal of a PecaJaSteps value, which opens the five-field form
		// directly, with no catalogue.
		Intent cincoCampos = new Intent(app, PecaJaActivity.class)
				.putExtra(PecaJaActivity.STEP, PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE.ordinal());
		PecaJaActivity peca = Robolectric.buildActivity(PecaJaActivity.class, cincoCampos).setup().get();
		int[] campos = { R.id.cinco_campos_edit_data_nascimento, R.id.cinco_campos_edit_cpf, R.id.cinco_campos_edit_celular,
				R.id.cinco_campos_edit_email };
		// Bad inputs, error messages and fields share indexes.
		String[] ruins = { "31021990", "52998224726", "119876", "ana@" };
		int[] erros = { R.string.peca_ja_contratacao_data_erro, R.string.peca_ja_contratacao_cpf_erro,
				R.string.peca_ja_contratacao_celular_erro, R.string.peca_ja_contratacao_email_erro };
		for (int i = 0; i < campos.length; i++) {
			// Rebuilt every round so that only the field under test holds a bad value and the
			// others stay valid.
			String[] valores = { "01011990", "52998224725", "11987654321", "ana@correio.example" };
			valores[i] = ruins[i];
			// The name is retyped each round, since digitar clears a field before typing.
			digitar(peca, R.id.cinco_campos_edit_nome_completo, "ANA PAULA LIMA");
			for (int c = 0; c < campos.length; c++) {
				digitar(peca, campos[c], valores[c]);
			}
			peca.findViewById(R.id.button_continuar_id).performClick();
			assertEquals(app.getString(erros[i]), erro(peca, campos[i]));
		}

		// Built without extras; the CPF field is the one this screen is then checked on.
		AquisicaoActivity cpf = Robolectric.buildActivity(AquisicaoActivity.class, new Intent(app, AquisicaoActivity.class)).setup().get();
		digitar(cpf, R.id.aquisicao_cpf_edit_cpf, "11111111111"); // repeated digits pass the check digits, still refused
		cpf.findViewById(R.id.button_continuar_id).performClick();
		assertEquals(app.getString(R.string.msg_erro_cpf_invalido), ((TextView) cpf.findViewById(R.id.tvErro)).getText().toString());

		AquisicaoSessaoModel sessao = new AquisicaoSessaoModel();
		// The session carries a selected request parsed from JSON with a minimum card income of
		// 1500.00, the rule the income field is checked against.
		sessao.setSolicitacaoSelecionada(new Gson().fromJson(
				"{\"id_aquisicao\":\"1\",\"nome_completo\":\"ANA\",\"dados_cartao\":{\"renda_minima_cartao\":\"1500.00\"}}", SolicitacaoModel.class));
		Intent dadosPessoais = new Intent(app, AquisicaoActivity.class).putExtra(AquisicaoActivity.STEP, AquisicaoSteps.DADOS_PESSOAIS.ordinal())
				.putExtra(AquisicaoActivity.SESSION_MODEL, sessao);
		AquisicaoActivity renda = Robolectric.buildActivity(AquisicaoActivity.class, dadosPessoais).setup().get();
		// 100000 is refused with the insufficient-income message against that minimum.
		digitar(renda, R.id.aquisicao_dados_pessoais_edit_text_renda_principal_id, "100000");
		renda.findViewById(R.id.button_continuar_id).performClick();
		assertEquals(app.getString(R.string.renda_insuficiente), erro(renda, R.id.aquisicao_dados_pessoais_edit_text_renda_principal_id));
	}

	// ---------------------------------------------------------------- the user's steps

	/** Opens Peça Já, taps the card in the list, waits for its summary and taps "quero esse cartão". */
	private PecaJaActivity abrirResumoEQuererCartao(String idProduto) throws Exception {
		PecaJaActivity peca = Robolectric.buildActivity(PecaJaActivity.class, new Intent(app, PecaJaActivity.class)).setup().get();
		ListView lista = peca.findViewById(R.id.lvCartoes);
		esperar(() -> cartoes(lista).getCount() > 0);
		int posicao = 0;
		// Scans the wrapped adapter for the product id; the loop has no bound, so the product must
		// be listed.
		while (!cartoes(lista).getItem(posicao).getId_produto().equals(idProduto)) {
			posicao++;
		}
		// One is added to skip the list header, turning the adapter index into a list position.
		lista.performItemClick(null, posicao + 1, 0);
		// The summary is ready once its contract text has been filled.
		esperar(() -> peca.findViewById(R.id.text_contrato) != null && ((TextView) peca.findViewById(R.id.text_contrato)).length() > 0);
		peca.findViewById(R.id.button_continuar_id).performClick();
		return peca;
	}

	/** The AquisicaoActivity that Peça Já starts once the acquisition is open. */
	private AquisicaoActivity proximaAquisicao(Activity peca) throws Exception {
		// A one-element array lets the lambda store the intent it found while still being a
		// condition.
		Intent[] aberta = new Intent[1];
		esperar(() -> (aberta[0] = shadowOf(peca).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(AquisicaoActivity.class, aberta[0]).setup().get();
	}

	/** Address by CEP, due day, optional services, analysis; true when the proposal was accepted. */
	private boolean concluir(AquisicaoActivity aquisicao, int textoFinal) throws Exception {
		esperar(() -> aquisicao.findViewById(R.id.etCep) != null);
		digitar(aquisicao, R.id.etCep, "01310100");
		// Typing the CEP makes the app look up the address, which fills the street field from the
		// server.
		esperar(() -> "AVENIDA PAULISTA".equals(((EditTextAnimationHint) aquisicao.findViewById(R.id.etLogradouro)).getText()));
		digitar(aquisicao, R.id.etNumero, "1000");
		aquisicao.findViewById(R.id.button_continuar_id).performClick();
		esperar(() -> aquisicao.findViewById(R.id.aquisicao_spinner_data_venc_id) != null);
		escolher(aquisicao, R.id.aquisicao_spinner_data_venc_id, "10");
		aquisicao.findViewById(R.id.button_continuar_id).performClick();
		esperar(() -> aquisicao.findViewById(R.id.linearConfiguracoes) != null);
		// Continues the optional services page without changing anything, which sends the proposal
		// to analysis.
		aquisicao.findViewById(R.id.button_continuar_id).performClick();
		Intent[] fim = new Intent[1];
		esperar(() -> (fim[0] = shadowOf(aquisicao).getNextStartedActivity()) != null);
		assertEquals(AquisicaoFinalizarActivity.class.getName(), fim[0].getComponent().getClassName());
		Activity finalizar = Robolectric.buildActivity(AquisicaoFinalizarActivity.class, fim[0]).setup().get();
		// The final screen's text is gathered from every TextView in its window and must include
		// the expected message.
		assertTrue(textos(finalizar.getWindow().getDecorView()).contains(app.getString(textoFinal)));
		// Acceptance is read from the session model that travelled in the intent to the final
		// screen.
		return ((AquisicaoSessaoModel) fim[0].getSerializableExtra(AquisicaoActivity.SESSION_MODEL)).isAceitoProposta();
	}

	/**
	 * Idles before, so the field exists, and after, so watchers and posted work have run.
	 */
	private static void digitar(Activity tela, int id, String texto) {
		shadowOf(Looper.getMainLooper()).idle();
		EditTextAnimationHint campo = tela.findViewById(id);
		// Focus comes first, and each character is appended separately, so text watchers see the
		// input as if typed key by key.
		campo.editTextFloatHint.requestFocus();
		campo.editTextFloatHint.setText("");
		for (char c : texto.toCharArray()) {
			campo.editTextFloatHint.append(String.valueOf(c));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the spinner and the option with this text in the list it opens. */
	private static void escolher(Activity tela, int id, String opcao) {
		shadowOf(Looper.getMainLooper()).idle();
		// The spinner opens an AlertDialog list, so the option is chosen on the latest alert
		// dialog, not on the spinner itself.
		tela.findViewById(id).findViewById(R.id.spinner_hint_animation_id).performClick();
		AlertDialog lista = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] itens = shadowOf(lista).getItems();
		int i = 0;
		// Matches on the full item text; the loop has no bound, so the option must be present.
		while (!itens[i].toString().equals(opcao)) {
			i++;
		}
		shadowOf(lista).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String erro(Activity tela, int campo) {
		// Reads the error hint inside the compound field, where the forms put their validation
		// messages.
		return ((TextView) tela.findViewById(campo).findViewById(R.id.text_view_error_hint_animation_id)).getText().toString();
	}

	private static ADPCartoesPecaJa cartoes(ListView lista) {
		// The card list is wrapped in a HeaderViewListAdapter, so the cast fails if the list has
		// no such wrapper.
		return (ADPCartoesPecaJa) ((HeaderViewListAdapter) lista.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Collects text depth first, a parent before its children.
	 */
	private static List<String> textos(View v) {
		List<String> textos = new ArrayList<String>();
		if (v instanceof TextView) {
			textos.add(((TextView) v).getText().toString());
		}
		// The instanceof check is part of the loop condition, so a plain view adds only its own
		// text, if any.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			textos.addAll(textos(((ViewGroup) v).getChildAt(i)));
		}
		return textos;
	}

	/** The app's server address setting (R.string.url_servidor) naming this test's server, on a free port. */
	private static final class EnderecoDoServidor extends ContextWrapper {
		private final Resources recursos;

		EnderecoDoServidor(Context base, String url) {
			super(base);
			Resources r = base.getResources();
			// A Resources built from the real assets, metrics and configuration, so every string
			// but the server address reads as before.
			recursos = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override
				public String getString(int id) {
					// Only getString(int) is overridden; other ways of reading that string still
					// return the packaged value.
					return id == R.string.url_servidor ? url : super.getString(id);
				}
			};
		}

		@Override
		public Resources getResources() {
			return recursos;
		}

		@Override
		public Context getApplicationContext() {
			// Returning the wrapper keeps the override in place for code that asks for the
			// application context.
			return this;
		}
	}

	/** Runs the main looper (its clock too) until the server's answers have reached the screen. */
	private static void esperar(BooleanSupplier pronto) throws InterruptedException {
		// Checked once before waiting, so a condition that already holds costs no time.
		boolean ok = pronto.getAsBoolean();
		// At most 400 rounds, each moving the looper clock by 50 ms and sleeping 20 ms of real
		// time for the server threads: up to 20 s of looper time and at least 8 s of wall time.
		for (int i = 0; i < 400 && !ok; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
			ok = pronto.getAsBoolean();
		}
		// The test fails here if the condition never became true.
		assertTrue(ok);
	}
}
