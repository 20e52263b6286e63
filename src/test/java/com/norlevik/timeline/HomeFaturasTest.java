package com.norlevik.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlevik.TestesApp;
import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.activity.ConsultaLimiteAdicionalActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.MeuCartaoAdicionalActivity;
import com.norlevik.activity.R;
import com.norlevik.component.CustomCardSelectActivity;
import com.norlevik.facelift.fatura.FaceliftFaturasActivity;
import com.norlevik.facelift.fatura.FaceliftPagamentoFaturaActivity;
import com.norlevik.faturadigital.ComprasParceladasActivity;
import com.norlevik.server.BancoServer;
import com.norlevik.utils.SingletonLogin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The home and invoice jobs as a user runs them: log in on LoginActivity against the backend
 * replacement on the app's address, then the home (TimeLineActivity) and the screens it opens.
 * banco.json: holder 5162920012345678/1234 (additional 4321 on the same account), invoices due
 * 10/01 paid, 10/02 closed (629,50), 10/03 open (184,25).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFaturasTest {

	private static BancoServer servidor;

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		servidor = TestesApp.iniciarServidor();
	}

	@AfterClass
	public static void pararServidor() {
		servidor.stop();
	}

	@Before
	public void novoProcesso() {
		// A new app process: no login state left by the test before, AsyncTasks run at once.
		SingletonLogin.setInstanceNull();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in on the login screen: the intent of the home it starts. */
	private static Intent login(String cartao, String senha) {
		return TestesApp.home(TestesApp.entrar(cartao, senha));
	}

	/** Logs in and opens the home. */
	private static TimeLineActivity entrar(String cartao, String senha) {
		TimeLineActivity timeline = Robolectric.buildActivity(TimeLineActivity.class, login(cartao, senha)).setup().get();
		idle();
		// the iToken offer the base screen opens after the first load
		shadowOf(timeline).getNextStartedActivity();
		return timeline;
	}

	private static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
		assertNotNull(intent);
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		T tela = Robolectric.buildActivity(classe, intent).setup().get();
		idle();
		return tela;
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** The texts of a view and its children, shown or not. */
	private static String textos(View view) {
		StringBuilder b = new StringBuilder();
		if (view instanceof TextView) {
			b.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(textos(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** One line per row of the list, as its adapter draws it. */
	private static String linhas(ListView lista) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			b.append(textos(lista.getAdapter().getView(i, null, lista))).append('\n');
		}
		return b.toString();
	}

	private static ListView lista(Fragment fragmento) {
		return (ListView) fragmento.getView().findViewById(R.id.listView);
	}

	private static FaceliftFaturasActivity abrirFaturaFechada(TimeLineActivity home) {
		home.findViewById(R.id.item_mes_atual_container).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("atual", intent.getStringExtra(FaceliftFaturasActivity.EXTRA_SELECTED));
		return abrir(FaceliftFaturasActivity.class, intent);
	}

	@Test
	public void homeMostraLimiteMelhorDiaEVencimentoTrocaDeCartaoEUsaOCacheSemServidor() throws Exception {
		TimeLineActivity home = entrar("5162920012345678", "1234");
		assertTrue(texto(home, R.id.textView_finalCartao).contains("5678"));
		// 8.000,00 less the unpaid invoices 629,50 and 184,25
		assertEquals("R$ 7.186,25", texto(home, R.id.textView_limiteDisponivel));
		// the open invoice is due 10/03 and closes 28/02: the best day is the 1st
		assertEquals("01", texto(home, R.id.textView_fatura_melhor_data_value));
		assertEquals("10", texto(home, R.id.textView_fatura_vencimento_dia_valor));

		home.findViewById(R.id.textIconView_listaCartoes).performClick();
		Intent escolha = shadowOf(home).getNextStartedActivity();
		CustomCardSelectActivity cartoes = abrir(CustomCardSelectActivity.class, escolha);
		ListView lista = (ListView) cartoes.findViewById(R.id.lvCardSelection);
		assertTrue(linhas(lista).contains("final 4321"));
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
		shadowOf(home).receiveResult(escolha, shadowOf(cartoes).getResultCode(), shadowOf(cartoes).getResultIntent());
		idle();
		assertTrue(texto(home, R.id.textView_finalCartao).contains("4321"));
		// the additional card: its 2.000,00 less its own unpaid purchases 89,50 and 64,00
		assertEquals("R$ 1.846,50", texto(home, R.id.textView_limiteDisponivel));

		// without the server the home comes from the cache kept by the last load
		servidor.stop();
		try {
			TimeLineActivity semRede = Robolectric.buildActivity(TimeLineActivity.class,
					new Intent(home, TimeLineActivity.class)).setup().get();
			idle();
			assertEquals("R$ 1.846,50", texto(semRede, R.id.textView_limiteDisponivel));
			assertTrue(textos(semRede.findViewById(android.R.id.content))
					.contains(semRede.getString(R.string.fl_error_cortina_cache)));
		} finally {
			servidor = TestesApp.iniciarServidor();
		}
	}

	@Test
	public void timelineListaAsComprasDoCartaoEAFaturaFechada() {
		TimeLineActivity home = entrar("5162920012345678", "1234");
		String linhas = linhas((ListView) home.findViewById(R.id.lvTimeLine));
		assertTrue(linhas, linhas.contains("RESTAURANTE SABOR | R$  120,25"));
		assertTrue(linhas, linhas.contains("LOJA ELETRO | R$  310,00 | " + home.getString(R.string.compra_parcelada)));
		assertTrue(linhas, linhas.contains("Fatura fechada | R$ 629,50 | vencimento em 10/02"));
		// the purchases of the additional card are in its own timeline, not in the holder's
		assertFalse(linhas, linhas.contains("CINEMA PLAZA"));

		// the legacy statement (UniversalDirect, XML), as the Peça Já login of an additional card opens it
		SingletonLogin.setInstanceNull();
		login("5162920087654321", "4321");
		Intent intent = new Intent(home, ConsultaLancamentosActivity.class);
		intent.putExtra(ConsultaLancamentosActivity.EXTRA_ID_NAME, LoginActivity.idConsultaFatura);
		intent.putExtra(ConsultaLancamentosActivity.EXTRA_OP_NAME, LoginActivity.opConsultaFatura);
		intent.putExtra(ConsultaLancamentosActivity.EXTRA_INDICECARTAOSELECIONADO_NAME, LoginActivity.indiceCartaoSelecionado);
		ConsultaLancamentosActivity extrato = abrir(ConsultaLancamentosActivity.class, intent);
		// the next invoice (due 10/03) of card 4321: its one purchase
		assertEquals("10/03/2026", texto(extrato, R.id.dataVencimento));
		String movimentos = textos(extrato.findViewById(android.R.id.content));
		assertTrue(movimentos, movimentos.contains("03/02 | CINEMA PLAZA | 64,00 | "));
		assertTrue(movimentos, movimentos.contains("Total de débitos | 64,00"));
	}

	@Test
	public void faturaFechadaEAbertaComOsLancamentosDeCadaCartao() {
		TimeLineActivity home = entrar("5162920012345678", "1234");
		String resumo = textos(home.findViewById(R.id.item_mes_atual_container).getRootView());
		assertTrue(resumo, resumo.contains("Valor parcial: R$ 184,25"));

		FaceliftFaturasActivity faturas = abrirFaturaFechada(home);
		String fechada = linhas(lista(faturas.getSupportFragmentManager().getFragments().get(0)));
		assertTrue(fechada, fechada.contains("Fatura fechada | Vencimento: 10/02 | Total da fatura | R$ 629,50"));
		assertTrue(fechada, fechada.contains("04/01 |  | R$ 230,00 |  | Posto Estrela"));
		assertTrue(fechada, fechada.contains("12/01 |  | R$ 89,50 |  | Livraria Central"));
		// the previous invoice was paid on its due date
		assertTrue(fechada, fechada.contains("10/01 |  | -R$ 471,27 |  | Pagamento realizado"));
		String aberta = linhas(lista(faturas.getSupportFragmentManager().getFragments().get(1)));
		assertTrue(aberta, aberta.contains("Fatura aberta | Vencimento: 10/03 | Total parcial | R$ 184,25"));
		assertTrue(aberta, aberta.contains("Cinema Plaza"));
	}

	@Test
	public void pdfDaFaturaDoMesOuAvisoQuandoNaoHa() throws Exception {
		TimeLineActivity home = entrar("5162920012345678", "1234");
		ListView meses = (ListView) home.findViewById(R.id.lvFatura);
		View janeiro = meses.getAdapter().getView(1, null, meses);
		assertTrue(textos(janeiro).contains("janeiro"));
		janeiro.findViewById(R.id.item_mes_container).performClick();
		idle();
		Intent visualizar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visualizar.getAction());
		assertEquals("application/pdf", visualizar.getType());
		String pdf = new String(Files.readAllBytes(new File(visualizar.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.startsWith("%PDF-1.4"));
		assertTrue(pdf, pdf.contains("(Total da fatura: R$ 471,27"));

		// no invoice was due in December
		meses.getAdapter().getView(2, null, meses).findViewById(R.id.item_mes_container).performClick();
		idle();
		assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(home.getString(R.string.fatura_error_nao_ha_fatura_mes_selecionado)));
	}

	@Test
	public void pagarFaturaMostraOCodigoParaCopiarECompartilhar() {
		TimeLineActivity home = entrar("5162920012345678", "1234");
		home.findViewById(R.id.bt_header_pagar).performClick();
		FaceliftPagamentoFaturaActivity pagamento = abrir(FaceliftPagamentoFaturaActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("Pagar o total de R$ 629,50", texto(pagamento, R.id.text_pagar_total));
		String codigo = texto(pagamento, R.id.text_codigo_pagamento);
		// the payment code of the closed invoice: amount 629,50 and due-date factor 1353 (10/02/2026) at the end
		assertTrue(codigo, codigo.matches("\\d{5}\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d 13530000062950"));
		// its check digits: each field's (modulo 10) and the bar code's (modulo 11), rebuilt from the fields
		String d = codigo.replaceAll("\\D", "");
		assertEquals(modulo10(d.substring(0, 9)), d.charAt(9) - '0');
		assertEquals(modulo10(d.substring(10, 20)), d.charAt(20) - '0');
		assertEquals(modulo10(d.substring(21, 31)), d.charAt(31) - '0');
		assertEquals(modulo11(d.substring(0, 4) + d.substring(33) + d.substring(4, 9) + d.substring(10, 20) + d.substring(21, 31)), d.charAt(32) - '0');

		pagamento.findViewById(R.id.btn_copiar).performClick();
		ClipboardManager clip = (ClipboardManager) pagamento.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(codigo, clip.getPrimaryClip().getItemAt(0).getText().toString());
		pagamento.findViewById(R.id.btn_compartilhar).performClick();
		Intent escolha = shadowOf(pagamento).getNextStartedActivity();
		assertEquals(codigo, ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// from the side menu, a card with nothing to pay gets the message instead of a silent close
		home = entrar("4984560011112222", "2468");
		home.actionClickMenuItem(3);
		Intent pedido = shadowOf(home).getNextStartedActivity();
		pagamento = abrir(FaceliftPagamentoFaturaActivity.class, pedido);
		assertTrue(pagamento.isFinishing());
		shadowOf(home).receiveResult(pedido, shadowOf(pagamento).getResultCode(), shadowOf(pagamento).getResultIntent());
		assertTrue(textos(home.findViewById(android.R.id.content)).contains(home.getString(R.string.msg_erro_generica)));
	}

	/** The bank slip's check digit of a field: weights 2, 1, 2... from the right, digits of each product summed. */
	private static int modulo10(String numero) {
		int soma = 0;
		for (int i = numero.length() - 1, peso = 2; i >= 0; i--, peso = 3 - peso) {
			int produto = (numero.charAt(i) - '0') * peso;
			soma += produto / 10 + produto % 10;
		}
		return (10 - soma % 10) % 10;
	}

	/** The bar code's check digit: weights 2 to 9 from the right; 0, 10 and 11 become 1. */
	private static int modulo11(String numero) {
		int soma = 0;
		for (int i = numero.length() - 1, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
			soma += (numero.charAt(i) - '0') * peso;
		}
		int dv = 11 - soma % 11;
		return dv >= 10 ? 1 : dv;
	}

	@Test
	public void comprasParceladasDaFaturaAbertaMesAMes() {
		TimeLineActivity home = entrar("5162920012345678", "1234");
		FaceliftFaturasActivity faturas = abrirFaturaFechada(home);
		ListView aberta = lista(faturas.getSupportFragmentManager().getFragments().get(1));
		View rodape = aberta.getAdapter().getView(aberta.getAdapter().getCount() - 1, null, aberta);
		assertTrue(textos(rodape).contains(home.getString(R.string.compras_parceladas_title)));
		rodape.performClick();
		ComprasParceladasActivity compras = abrir(ComprasParceladasActivity.class, shadowOf(faturas).getNextStartedActivity());
		String linhas = linhas((ListView) compras.findViewById(R.id.listView));
		// LOJA ELETRO 03/10, posted 18/01 in the invoice of February: 04/10 is posted 18/02 in
		// the invoice of March, and so on one a month
		assertTrue(linhas, linhas.contains("março |"));
		assertTrue(linhas, linhas.contains("18/02 |  | R$ 310,00 |  | Loja Eletro 04/10"));
		assertTrue(linhas, linhas.contains("18/04 |  | R$ 310,00 |  | Loja Eletro 06/10"));
		assertEquals(View.GONE, compras.findViewById(R.id.generic_error).getVisibility());
		// nine months: the last installment, 10/10, in September, and nothing after it
		((Spinner) compras.findViewById(R.id.spinner)).setSelection(2);
		idle();
		linhas = linhas((ListView) compras.findViewById(R.id.listView));
		assertTrue(linhas, linhas.contains("18/08 |  | R$ 310,00 |  | Loja Eletro 10/10"));
		assertFalse(linhas, linhas.contains("outubro |"));
	}

	@Test
	public void limitesDoCartaoAdicional() {
		TimeLineActivity home = entrar("5162920087654321", "4321");
		assertEquals("R$ 1.846,50", texto(home, R.id.textView_limiteDisponivel));
		home.actionClickMenuItem(4);
		MeuCartaoAdicionalActivity meuCartao = abrir(MeuCartaoAdicionalActivity.class, shadowOf(home).getNextStartedActivity());
		// the header shows its card: a picture with colour, not an empty one
		Bitmap cartao = ((BitmapDrawable) ((ImageView) meuCartao.findViewById(R.id.imgHomeCartao)).getDrawable()).getBitmap();
		assertTrue(cartao.getPixel(cartao.getWidth() / 2, cartao.getHeight() / 2) != 0);
		String limite = textos(meuCartao.findViewById(R.id.cartao_adicional_home_activity_widget_limite));
		assertTrue(limite, limite.contains("R$ 153,50 | ") && limite.contains("R$ 1.846,50 | "));
		meuCartao.findViewById(R.id.widget_limite_item_lin_main).performClick();
		ConsultaLimiteAdicionalActivity limites = abrir(ConsultaLimiteAdicionalActivity.class, shadowOf(meuCartao).getNextStartedActivity());
		assertTrue(textos(limites.findViewById(R.id.wdg_limite)).contains("R$ 1.846,50 | "));
		// the additional card has no cash withdrawal limit
		assertTrue(textos(limites.findViewById(R.id.wdg_limite_retirada_recurso)).contains("R$ 0,00"));
	}
}
