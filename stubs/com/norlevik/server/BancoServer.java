// Stand-in for the Norlevik bank backend (the middleware behind com.daldadex.security.Http), which
// can't be had. A small HTTP server on 127.0.0.1: POST <server>/<operation>, the app's envelope
// {date, hash, sort} as the body, the user agent as a header; the answer goes back in the same
// envelope (EnvelopeServidor). State is in memory, loaded at start from banco.json (BancoDados).
// Start: java com.norlevik.server.BancoServer [port], or BancoServer.start(port) in-process.
package com.norlevik.server;

import com.daldadex.security.EnvelopeServidor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class BancoServer {

	public static final int PORTA_PADRAO = 8089;
	/** Menu mod of the card-data call (the app's Configuracao.getTagDadosCartao()). */
	static final String TAG_DADOS_CARTAO = "MEUCARTAO";

	/** One operation: the opened request in, the answer text out. */
	interface Operacao {
		String responder(Pedido p) throws Exception;
	}

	/** An opened request: the inner JSON, plus the session and the pStr fields of a UniversalDirect. */
	static class Pedido {
		final JsonObject json;
		Sessao sessao;
		Map<String, String> pStr = new HashMap<String, String>();

		Pedido(JsonObject json) {
			this.json = json;
		}

		String get(String campo) {
			JsonElement e = json.get(campo);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}

	static class Sessao {
		final String id, deviceId;
		final BancoDados.Cartao cartao;

		Sessao(String id, String deviceId, BancoDados.Cartao cartao) {
			this.id = id;
			this.deviceId = deviceId;
			this.cartao = cartao;
		}
	}

	private final HttpServer http;
	private final BancoDados banco;
	/** By operation name, the last path segment. */
	private final Map<String, Operacao> operacoes = new HashMap<String, Operacao>();
	/** UniversalDirect calls by menu mod (the OP of pStr); each one is also an item of the login menu. */
	private final Map<String, Operacao> mods = new LinkedHashMap<String, Operacao>();
	private final Map<String, Sessao> sessoes = new HashMap<String, Sessao>();
	/** The iToken back office (BancoIToken): its mods are registered with the others. */
	private final BancoIToken itoken;
	/** The card services (BancoServicos) and the invoice installment (BancoParcelamento, with its pages). */
	private final BancoServicos servicos;
	private final BancoParcelamento parcelamento;
	/** FAQ, feedback, SMS/e-mail of the payment code, barcodes and the static pages (BancoAjuda). */
	private final BancoAjuda ajuda;

	private BancoServer(int porta, BancoDados banco) throws IOException {
		this.banco = banco;
		operacoes.put("LoginNorlevik", this::loginNorlevik);
		operacoes.put("UniversalDirect", this::universalDirect);
		operacoes.put("ConsultaMobileADM", this::consultaMobileAdm);
		mods.put(TAG_DADOS_CARTAO, this::dadosCartao);
		mods.put("SAIR", this::sair);
		itoken = new BancoIToken(banco);
		mods.put("TOKEN", itoken::token);
		mods.put("GERARCODIGOSEGURANCA", itoken::gerarCodigoSeguranca);
		mods.put("VALIDACODIGOSEGURANCA", itoken::validarCodigoSeguranca);
		mods.put("CANCELARDISPOSITIVO", itoken::cancelarDispositivo);
		mods.put("ITOKENAPLICATIVO", itoken::itokenAplicativo);
		mods.put("VALIDAITOKEN", itoken::validarIToken);
		BancoFatura fatura = new BancoFatura(banco);
		operacoes.put("ObterTimelineNorlevikAsync", p -> fatura.timeline(sessaoJson(p)));
		operacoes.put("ObterTimelineAdicionalNorlevik", p -> fatura.timelineAdicional(sessaoJson(p)));
		operacoes.put("ObterFaturaPDFNorlevikHistorico", p -> fatura.faturaPdf(sessaoJson(p)));
		operacoes.put("ObterFaturaPDFNorlevik", p -> fatura.boleto(sessaoJson(p)));
		operacoes.put("ObterComprasParceladasNorlevik", p -> fatura.comprasParceladas(sessaoJson(p)));
		operacoes.put("ObterLimitesAdicionalNorlevik", p -> fatura.limitesAdicional(sessaoJson(p)));
		mods.put("MENUUSABILIDADE", fatura::usabilidade);
		mods.put("FATURAILIO", fatura::extratoCartoes);
		mods.put("FATURAPASSOA", fatura::extratoDatas);
		mods.put("FATURAPASSOB", fatura::extratoFatura);
		BancoPecaJa pecaJa = new BancoPecaJa(banco, sessoes::get, this::getPorta);
		operacoes.put("ObterFiltroPecaJaNorlevik", pecaJa::obterFiltro);
		operacoes.put("ObterProdutosPecaJaNorlevik", pecaJa::obterProdutos);
		operacoes.put("DetalheProdutoPecaJaNorlevik", pecaJa::detalheProduto);
		operacoes.put("CompararProdutosPecaJaNorlevik", pecaJa::compararProdutos);
		operacoes.put("ObterDadosComplementaresNorlevik", pecaJa::obterDadosComplementares);
		operacoes.put("ValidacaoAgenciaContaCartoes", pecaJa::validarAgenciaConta);
		operacoes.put("FormularioPecaJaNorlevik", pecaJa::formulario);
		operacoes.put("ObterAquisicaoNorlevik", pecaJa::obterAquisicao);
		operacoes.put("EnviarPropostaAquisicaoNorlevik", pecaJa::enviarProposta);
		operacoes.put("ObterFormalizacaoAquisicaoNorlevik", pecaJa::obterFormalizacao);
		operacoes.put("ConsultarCep", pecaJa::consultarCep);
		servicos = new BancoServicos(banco, sessoes);
		mods.put("CARTAOVIRTUAL", servicos::cartoesVirtual);
		mods.put("CARTAOVIRTUALTERMOS", servicos::termosCartaoVirtual);
		operacoes.put("GerarCartao", servicos::gerarCartao);
		operacoes.put("ObterListaDesbloqueioCartao", servicos::listaDesbloqueio);
		operacoes.put("ValidarDesbloqueioCartoes", servicos::validarDesbloqueio);
		operacoes.put("ObterComunicacaoDigitalNorlevik", servicos::obterComunicacao);
		operacoes.put("ContratarComunicacaoDigitalNorlevik", servicos::contratarComunicacao);
		operacoes.put("CancelarComunicacaoDigitalNorlevik", servicos::cancelarComunicacao);
		mods.put("FATURADIGITAL2", servicos::listaCartoesFaturaDigital);
		operacoes.put("ListaCartoesFaturaDigital", servicos::listaCartoesFaturaDigital);
		operacoes.put("AlteracaoEletronicaFaturaDigital", servicos::alteracaoEletronica);
		operacoes.put("ComprovanteAlteracaoEletronicaFaturaDigital", servicos::comprovanteEletronica);
		operacoes.put("AlteracaoCadastralFaturaDigital", servicos::alteracaoCadastral);
		operacoes.put("ComprovanteAlteracaoCadastralFaturaDigital", servicos::comprovanteCadastral);
		operacoes.put("ObterProgramaPontosCartoes", servicos::programaPontos);
		mods.put("CENTRALTAREFAS", servicos::centralTarefas);
		mods.put("SALVARATRIBUTO", servicos::salvarAtributo);
		parcelamento = new BancoParcelamento(banco, sessoes, servicos);
		operacoes.put("ValidaPeriodoParcelamentoNorlevik", parcelamento::validaPeriodo);
		ajuda = new BancoAjuda(banco, sessoes);
		operacoes.put("RetornarFaqsAutoAtendimento", ajuda::faqs);
		operacoes.put("EnvioFeedbackNorlevik", ajuda::feedback);
		operacoes.put("EnviaSMS", ajuda::enviaSms);
		operacoes.put("EnviaEmail", ajuda::enviaEmail);
		operacoes.put("Barcode", ajuda::barcode);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		http.createContext("/", this::atender);
		http.createContext("/ChatMobile/", new ChatWeb()::atender);
		http.createContext("/vsnet/", parcelamento::atender);
		ajuda.registrarPaginas(http);
	}

	/** Starts on 127.0.0.1 (port 0 picks a free one, see getPorta()) with the state of banco.json. */
	public static BancoServer start(int porta) throws IOException {
		garantirPkcs7();
		BancoServer server = new BancoServer(porta, BancoDados.carregar());
		server.http.start();
		return server;
	}

	public BancoIToken getIToken() {
		return itoken;
	}

	public BancoServicos getServicos() {
		return servicos;
	}

	public BancoAjuda getAjuda() {
		return ajuda;
	}

	public BancoParcelamento getParcelamento() {
		return parcelamento;
	}

	public int getPorta() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BancoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORTA_PADRAO);
		System.out.println("BancoServer em http://127.0.0.1:" + server.getPorta() + "/");
	}

	/**
	 * Cryptor asks for AES/CBC/PKCS7Padding, which Android and Conscrypt (Robolectric) serve but a
	 * plain JDK does not: there, BouncyCastle is added when it is on the classpath.
	 */
	private static void garantirPkcs7() {
		try {
			Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException | javax.crypto.NoSuchPaddingException e) {
			try {
				Security.addProvider((Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider")
						.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException semBc) {
				throw new IllegalStateException("AES/CBC/PKCS7Padding indisponivel", e);
			}
		}
	}

	private void atender(HttpExchange troca) throws IOException {
		int status = 200;
		String corpo;
		try {
			String caminho = troca.getRequestURI().getPath();
			Operacao operacao = operacoes.get(caminho.substring(caminho.lastIndexOf('/') + 1));
			if (!"POST".equals(troca.getRequestMethod()) || operacao == null) {
				status = 404;
				corpo = "operacao desconhecida: " + caminho;
			} else {
				JsonObject envelope = JsonParser.parseString(ler(troca.getRequestBody())).getAsJsonObject();
				Pedido p = new Pedido(JsonParser.parseString(EnvelopeServidor.abrir(envelope.get("date").getAsString(),
						envelope.get("hash").getAsString(), envelope.get("sort").getAsString())).getAsJsonObject());
				corpo = EnvelopeServidor.fechar(operacao.responder(p), p.get("deviceId"), p.get("userId"));
			}
		} catch (Exception e) {
			status = 400;
			corpo = "pedido invalido: " + e;
		}
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String ler(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		in.transferTo(buffer);
		return buffer.toString("UTF-8");
	}

	/** The fields of a posted HTML form (BancoParcelamento, ChatWeb). */
	static Map<String, String> formulario(HttpExchange troca) throws IOException {
		Map<String, String> campos = new HashMap<String, String>();
		for (String par : ler(troca.getRequestBody()).split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				campos.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
			}
		}
		return campos;
	}

	// ---------------------------------------------------------------- operations

	/** Card number + password. Refusals are the HTML page the app looks for ("var autenticado = 'N'"). */
	private String loginNorlevik(Pedido p) throws Exception {
		BancoDados.Cartao cartao = banco.cartao(p.get("numeroCartao"));
		if (cartao == null) {
			return recusa("CARTAO NAO EXISTENTE. Confira o n&uacute;mero digitado.");
		}
		if ("CANCELADO".equals(cartao.status)) {
			return recusa("Este cart&atilde;o est&aacute; cancelado. Ligue para a central de atendimento.");
		}
		if (!cartao.senha.equals(p.get("senha"))) {
			return recusa("Senha inv&aacute;lida. Digite a senha de 4 d&iacute;gitos do seu cart&atilde;o.");
		}
		Sessao sessao = new Sessao(UUID.randomUUID().toString().replace("-", ""), p.get("deviceId"), cartao);
		sessoes.put(sessao.id, sessao);
		BancoDados.Cliente cliente = banco.cliente(cartao.cpf);
		JsonObject menu = new JsonObject();
		menu.add("Menus", menu(sessao));
		menu.addProperty("ILCP_ListaNomes", cliente.nome);
		menu.addProperty("Correntista", cliente.correntista);
		menu.addProperty("Titularidade", cartao.titularidade);
		menu.addProperty("CPF", cliente.cpf);
		menu.addProperty("CPF_CRIPT", BancoDados.sha256(cliente.cpf));
		menu.addProperty("BANDEIRA", cartao.bandeira);
		menu.addProperty("NOME_CARTAO_CREDITO", cartao.produto);
		itoken.preencherLogin(menu, sessao, p.get("idTokenApl"));
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><RESPOSTA CODT=\"XJSON\"><DADOS><JSON>" + menu
				+ "</JSON></DADOS></RESPOSTA>";
	}

	/** The menu of a session: one item per UniversalDirect mod, plus OBTERATRIBUTO for the JSON APIs. */
	private JsonArray menu(Sessao sessao) {
		JsonArray itens = new JsonArray();
		List<String> nomes = new java.util.ArrayList<String>(mods.keySet());
		nomes.add("OBTERATRIBUTO");
		if (!mods.containsKey("MENUUSABILIDADE")) {
			// The web pages (/vsnet/, BancoParcelamento) take its ids as idApp.
			nomes.add("MENUUSABILIDADE");
		}
		for (int i = 0; i < nomes.size(); i++) {
			JsonObject item = new JsonObject();
			item.addProperty("id", String.valueOf(i + 1));
			item.addProperty("pos", String.valueOf(i + 1));
			item.addProperty("nom", nomes.get(i).toLowerCase(Locale.ROOT));
			item.addProperty("mod", nomes.get(i));
			item.addProperty("ids", sessao.id);
			item.addProperty("op", nomes.get(i));
			item.addProperty("action", "UniversalDirect");
			item.addProperty("dest", "APP");
			itens.add(item);
		}
		return itens;
	}

	/** pStr "ID=<session>&OP=<mod>[&k=v...]": a live session of this device, then the mod's method. */
	private String universalDirect(Pedido p) throws Exception {
		for (String par : String.valueOf(p.get("pStr")).split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				p.pStr.put(par.substring(0, igual), par.substring(igual + 1));
			}
		}
		Sessao sessao = sessoes.get(p.pStr.get("ID"));
		if (sessao == null || !sessao.deviceId.equals(p.get("deviceId"))) {
			return erroXml("Sessao Finalizada. Entre novamente com o seu cartao.");
		}
		Operacao mod = mods.get(p.pStr.get("OP"));
		if (mod == null) {
			return erroXml("Operacao nao disponivel: " + p.pStr.get("OP"));
		}
		p.sessao = sessao;
		return mod.responder(p);
	}

	/** A JSON API call: its session is the one named by "ID" (the OBTERATRIBUTO item's ids), of this device. */
	private Pedido sessaoJson(Pedido p) {
		Sessao sessao = sessoes.get(p.get("ID"));
		p.sessao = sessao != null && sessao.deviceId.equals(p.get("deviceId")) ? sessao : null;
		return p;
	}

	/** Card data of the logged card (MenuCartaoLinkHelper), with the cards the login may switch to. */
	private String dadosCartao(Pedido p) {
		BancoDados.Cartao cartao = p.sessao.cartao;
		BancoDados.Cliente cliente = banco.cliente(cartao.cpf);
		JsonObject dados = new JsonObject();
		dados.addProperty("NomeCliente", cliente.nome);
		dados.addProperty("Moeda", "R$");
		BigDecimal livre = banco.limiteDisponivel(cartao);
		dados.addProperty("LimGastosTotal", BancoDados.dinheiro(cartao.limite));
		dados.addProperty("LimGastosDisponivel", BancoDados.dinheiro(livre.abs()));
		dados.addProperty("SinaldoLimiteGastos", livre.signum() < 0 ? "-" : "+");
		dados.addProperty("LimiteCashTotal", BancoDados.dinheiro(cartao.limiteSaque));
		dados.addProperty("LimiteCashDisponivel", BancoDados.dinheiro(cartao.limiteSaque.min(livre.max(BigDecimal.ZERO))));
		BancoDados.Fatura fatura = banco.faturaAtual(cartao.getConta());
		if (fatura != null) {
			BigDecimal total = fatura.total(cartao.isTitular() ? null : cartao.getFinal());
			dados.addProperty("DataVencimento", BancoDados.dataBr(fatura.vencimento));
			dados.addProperty("LiteralTipoFatura", "ABERTA".equals(fatura.situacao) ? "Fatura aberta" : "Fatura fechada");
			dados.addProperty("LiteralTotalFatura", "Total da fatura");
			dados.addProperty("ValorTotalFatura", BancoDados.dinheiro(total));
			dados.addProperty("ValorMinimoFatura", BancoDados.dinheiro(total.multiply(new BigDecimal("0.15"))));
		}
		JsonArray occurs = new JsonArray();
		List<BancoDados.Cartao> visiveis = banco.cartoesVisiveis(cartao);
		for (int i = 0; i < visiveis.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("indice", String.valueOf(i + 1));
			o.addProperty("NroFinalCartao", visiveis.get(i).getFinal());
			o.addProperty("NomeCartao", visiveis.get(i).produto + " final " + visiveis.get(i).getFinal());
			occurs.add(o);
			if (visiveis.get(i) == cartao) {
				dados.addProperty("CartaoSelecionado", String.valueOf(i + 1));
			}
		}
		dados.add("Occurs", occurs);
		JsonObject resposta = new JsonObject();
		resposta.add("dadosCartao", dados);
		resposta.add("Menus", menu(p.sessao));
		resposta.addProperty("CPF", cliente.cpf);
		resposta.addProperty("BANDEIRA", cartao.bandeira);
		resposta.addProperty("NOME_CARTAO_CREDITO", cartao.produto);
		return resposta.toString();
	}

	/** Logout: the session ends, and later calls with its ids are answered "Sessao Finalizada". */
	private String sair(Pedido p) {
		sessoes.remove(p.sessao.id);
		return "<RESPOSTA><DADOS><MENSAGEM>Sessao encerrada</MENSAGEM></DADOS></RESPOSTA>";
	}

	/** A value of the admin table by "chave": text as is, an object as its JSON, "" when unknown. */
	private String consultaMobileAdm(Pedido p) {
		JsonElement valor = banco.mobileAdm.get(p.get("chave"));
		return valor == null ? "" : valor.isJsonPrimitive() ? valor.getAsString() : valor.toString();
	}

	// ---------------------------------------------------------------- formats

	private static String recusa(String texto) {
		return "<html><head><script type=\"text/javascript\">var autenticado = 'N';</script></head>"
				+ "<body><table><tr><td class=\"Texto\">" + texto + "</td></tr></table></body></html>";
	}

	private static String erroXml(String descricao) {
		return "<RESPOSTA><DADOS><ERRO DESCRICAO=\"" + descricao + "\"/></DADOS></RESPOSTA>";
	}
}
