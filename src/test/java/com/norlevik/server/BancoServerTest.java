package com.norlevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.google.gson.Gson;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests go through the app's own transport (CryptoHandler, com.daldadex.security.Http) to the
 * server started in-process on a free port; card 5162920012345678 / 1234 is in banco.json.
 */
@RunWith(RobolectricTestRunner.class)
public class BancoServerTest {

	private BancoServer server;
	private String deviceId;

	@Before
	public void setUp() throws Exception {
		server = BancoServer.start(0);
		Configuration.setServer("http://127.0.0.1:" + server.getPorta() + "/");
		deviceId = Utilities.getDeviceID(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The inner JSON as PecaJaIdentificacaoFragment.doMiddlewareLogin builds it. */
	private String login(String numero, String senha) throws Exception {
		String userId = numero.substring(12);
		String json = "{\"deviceId\":\"" + deviceId + "\",\"userId\":\"" + userId + "\",\"numeroCartao\":\"" + numero
				+ "\",\"infoAplicativo\":\"NSAIC-02.23\",\"idTokenApl\":\"\",\"iToken\":\"N\",\"senha\":\"" + senha + "\"}";
		return new CryptoHandler(new RequestProperties(json, "LoginNorlevik", Configuracao.getUserAgent()), userId, "LoginNorlevik").getData();
	}

	/** A UniversalDirect call in the form com.norlevik.helpers.Http sends it. */
	private String universalDirect(String ids, String op) throws Exception {
		String json = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }",
				deviceId, "5678", "ID=" + ids + "&OP=" + op + "&codOperacao=0200A", "2.23", "NSAIC-02.23");
		return new CryptoHandler(new RequestProperties(json, "UniversalDirect", Configuracao.getUserAgent()), "5678", "icidop").getData();
	}

	private static String menuJson(String resposta) {
		return resposta.substring(resposta.indexOf("<JSON>") + 6, resposta.indexOf("</JSON>"));
	}

	@Test
	public void loginAcceptsTheRightPasswordAndRefusesAWrongOne() throws Exception {
		String aceito = login("5162920012345678", "1234");
		assertFalse(aceito.contains("var autenticado = 'N'"));
		MenuLinkHelper menu = new Gson().fromJson(menuJson(aceito), MenuLinkHelper.class);
		assertTrue(menu.isTitular());
		assertEquals("MARIA APARECIDA SOUZA", menu.ILCP_ListaNomes);

		String recusado = login("5162920012345678", "9999");
		assertTrue(recusado.contains("var autenticado = 'N'"));
		assertTrue(recusado.contains("class=\"Texto\">Senha inv"));
	}

	@Test
	public void cardDataComputesTheFreeLimitAndLogoutEndsTheSession() throws Exception {
		MenuCartaoLinkHelper menu = new Gson().fromJson(menuJson(login("5162920012345678", "1234")), MenuCartaoLinkHelper.class);
		String ids = menu.Menus.get(0).ids;

		MenuCartaoLinkHelper dados = new Gson().fromJson(universalDirect(ids, Configuracao.getTagDadosCartao()), MenuCartaoLinkHelper.class);
		// 8.000,00 less the two unpaid invoices (629,50 + 184,25); the paid one does not count
		assertEquals("7.186,25", dados.dadosCartao.LimGastosDisponivel);
		assertEquals(2, dados.dadosCartao.Occurs.size());

		universalDirect(ids, "SAIR");
		assertTrue(universalDirect(ids, Configuracao.getTagDadosCartao()).contains("Finalizada"));
	}
}
