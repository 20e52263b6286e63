// Stand-in for the bank's self-service back office, which can't be had: the FAQ
// (RetornarFaqsAutoAtendimento), the app ratings and contact forms (EnvioFeedbackNorlevik), sending the
// payment code by SMS or e-mail (EnviaSMS, EnviaEmail), barcode images of a payment code (Barcode) and
// the static web pages the app opens in WebViews (benefits, the card showcase, the terms PDFs, the
// catalogue cards' contracts).
// Answers are computed from the request and BancoDados; what the client sends is kept in memory.
// Owned by BancoServer, which registers one operation per method and the pages' paths.
package com.norlevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BancoAjuda {

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	/** Interleaved 2 of 5: the bars (or spaces) of each digit, 1 = wide. */
	private static final String[] I25 = { "00110", "10001", "01001", "11000", "00101", "10100", "01100", "00011",
			"10010", "01010" };
	private static final int LARGO = 3, MARGEM = 10;

	/** A message the client asked to be sent: channel (SMS or e-mail), address and text. */
	public static class Envio {
		public final String destino, assunto, mensagem;

		Envio(String destino, String assunto, String mensagem) {
			this.destino = destino;
			this.assunto = assunto;
			this.mensagem = mensagem;
		}
	}

	private final BancoDados banco;
	private final Map<String, BancoServer.Sessao> sessoes;
	private final List<String> feedbacks = new ArrayList<String>();
	private final List<Envio> sms = new ArrayList<Envio>();
	private final List<Envio> emails = new ArrayList<Envio>();

	BancoAjuda(BancoDados banco, Map<String, BancoServer.Sessao> sessoes) {
		this.banco = banco;
		this.sessoes = sessoes;
	}

	/** The comments of the feedback accepted so far (ratings and contact forms). */
	public synchronized List<String> getFeedbacks() {
		return new ArrayList<String>(feedbacks);
	}

	public synchronized List<Envio> getSmsEnviados() {
		return new ArrayList<Envio>(sms);
	}

	public synchronized List<Envio> getEmailsEnviados() {
		return new ArrayList<Envio>(emails);
	}

	/** The static pages: benefits, the card showcase and the documents, all by GET. */
	void registrarPaginas(HttpServer http) {
		for (String caminho : new String[] { "/static/html/", "/_arquivosestaticos/", "/vitrinemobile", "/bank/", "/M/mediafiles/", "/m/mediafiles/", "/contratos/" }) {
			http.createContext(caminho, this::pagina);
		}
	}

	// ---------------------------------------------------------------- operations

	/**
	 * RetornarFaqsAutoAtendimento: without "filtro" every question; with it, the questions of that
	 * subject. The subjects always come along. No session answers the WebApiError the app expects.
	 */
	synchronized String faqs(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessoes.get(p.get("ID"));
		if (sessao == null || !sessao.deviceId.equals(p.get("deviceId"))) {
			return "{\"Message\":\"WebApiError: sessao finalizada\"}";
		}
		String filtro = p.get("filtro");
		JsonArray perguntas = new JsonArray();
		Set<String> nomes = new LinkedHashSet<String>();
		for (JsonObject faq : banco.faq) {
			String assunto = faq.get("assunto").getAsString();
			nomes.add(assunto);
			if (filtro == null || filtro.isEmpty() || filtro.equalsIgnoreCase(assunto)) {
				perguntas.add(faq);
			}
		}
		JsonArray assuntos = new JsonArray();
		for (String nome : nomes) {
			JsonObject a = new JsonObject();
			a.addProperty("descricao", nome);
			String icone = banco.faqIcones == null ? null : banco.faqIcones.get(nome);
			a.addProperty("icone", icone == null ? "?" : icone);
			assuntos.add(a);
		}
		JsonObject dentro = new JsonObject();
		dentro.add("faqs", perguntas);
		dentro.add("assuntos", assuntos);
		JsonObject resposta = new JsonObject();
		resposta.add("faqs", dentro);
		return resposta.toString();
	}

	/**
	 * EnvioFeedbackNorlevik. A rating (AvaliarApp*Service) is the device line, e-mail, comment, the
	 * rating 1..5 and the brand, joined by "|"; category 6 is the contact form of
	 * FaturaDigitalFormularioActivity: name|CPF|phone|e-mail.
	 */
	synchronized String feedback(BancoServer.Pedido p) {
		String comentario = p.get("comentario") == null ? "" : p.get("comentario");
		String[] campos = comentario.split("\\|", -1);
		String erro = null;
		if ("6".equals(p.get("idCategoria"))) {
			if (campos.length < 4 || banco.cliente(campos[1]) == null) {
				erro = "Cliente nao encontrado.";
			} else if (campos[2].replaceAll("\\D", "").length() < 10) {
				erro = "Telefone invalido.";
			} else if (!EMAIL.matcher(campos[3]).matches()) {
				erro = "E-mail invalido.";
			}
		} else if (campos.length < 3 || !campos[campos.length - 2].matches("[1-5]")) {
			erro = "Avaliacao sem nota de 1 a 5.";
		}
		JsonObject resposta = new JsonObject();
		resposta.addProperty("codigo", erro == null ? "0" : "1");
		resposta.addProperty("mensagem", erro == null ? "OK" : "ERRO");
		if (erro == null) {
			feedbacks.add(comentario);
		} else {
			resposta.addProperty("mensagemErro", erro);
		}
		return resposta.toString();
	}

	/** EnviaSMS: to a mobile (area code + 9 digits starting with 9) of a device with a live session. */
	synchronized String enviaSms(BancoServer.Pedido p) {
		String telefone = String.valueOf(p.get("telefone"));
		String mensagem = p.get("mensagem") == null ? "" : p.get("mensagem").trim();
		if (sessaoDoCartao(p) == null) {
			return "PROCESSAMENTO NAO REALIZADO - SESSAO FINALIZADA";
		}
		if (!telefone.matches("[1-9][1-9]9\\d{8}")) {
			return "PROCESSAMENTO NAO REALIZADO - TELEFONE CELULAR INVALIDO";
		}
		if (mensagem.isEmpty()) {
			return "PROCESSAMENTO NAO REALIZADO - MENSAGEM VAZIA";
		}
		sms.add(new Envio(telefone, null, mensagem));
		return "PROCESSAMENTO OK";
	}

	/** EnviaEmail: template 006407 (payment code); the message holds its fields joined by "<>". */
	synchronized String enviaEmail(BancoServer.Pedido p) {
		String destinatario = String.valueOf(p.get("destinatario"));
		String mensagem = p.get("mensagem") == null ? "" : p.get("mensagem");
		if (sessaoDoCartao(p) == null) {
			return "PROCESSAMENTO NAO REALIZADO - SESSAO FINALIZADA";
		}
		if (!EMAIL.matcher(destinatario).matches()) {
			return "PROCESSAMENTO NAO REALIZADO - DESTINATARIO INVALIDO";
		}
		if (!"006407".equals(p.get("template")) || mensagem.split("<>", -1).length < 6) {
			return "PROCESSAMENTO NAO REALIZADO - MODELO OU CAMPOS INVALIDOS";
		}
		emails.add(new Envio(destinatario, p.get("assunto"), mensagem));
		return "PROCESSAMENTO OK";
	}

	/**
	 * Barcode: an Interleaved 2 of 5 image of "barCode" (digits, even count), "width" x "height"
	 * pixels, as a base64 PNG; "" when the code or the size is not valid.
	 */
	String barcode(BancoServer.Pedido p) throws IOException {
		String codigo = String.valueOf(p.get("barCode"));
		int largura, altura;
		try {
			largura = Integer.parseInt(p.get("width"));
			altura = Integer.parseInt(p.get("height"));
		} catch (NumberFormatException e) {
			return "";
		}
		int modulos = 2 * MARGEM + 4 + codigo.length() / 2 * (2 * (2 * LARGO + 3)) + LARGO + 2;
		if (!codigo.matches("(\\d\\d)+") || largura < modulos || altura < 1 || altura > 2000 || largura > 8000) {
			return "";
		}
		// start: bar, space, bar, space (narrow); the pairs; stop: wide bar, space, bar
		StringBuilder barras = new StringBuilder("0000");
		for (int i = 0; i < codigo.length(); i += 2) {
			String a = I25[codigo.charAt(i) - '0'], b = I25[codigo.charAt(i + 1) - '0'];
			for (int k = 0; k < 5; k++) {
				barras.append(a.charAt(k)).append(b.charAt(k));
			}
		}
		barras.append("100");
		int modulo = largura / modulos;
		BufferedImage imagem = new BufferedImage(largura, altura, BufferedImage.TYPE_BYTE_BINARY);
		java.awt.Graphics2D g = imagem.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, largura, altura);
		g.setColor(java.awt.Color.BLACK);
		int x = (largura - (modulos - 2 * MARGEM) * modulo) / 2;
		for (int i = 0; i < barras.length(); i++) {
			int w = (barras.charAt(i) == '1' ? LARGO : 1) * modulo;
			if (i % 2 == 0) {
				g.fillRect(x, 0, w, altura);
			}
			x += w;
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(imagem, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** The live session of this device whose card ends with "userId" (the card final the app sends). */
	private BancoServer.Sessao sessaoDoCartao(BancoServer.Pedido p) {
		for (BancoServer.Sessao s : sessoes.values()) {
			if (s.deviceId.equals(p.get("deviceId")) && s.cartao.getFinal().equals(p.get("userId"))) {
				return s;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- the pages

	private void pagina(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		String consulta = troca.getRequestURI().getQuery() == null ? "" : troca.getRequestURI().getQuery();
		int status = 200;
		String tipo = "text/html; charset=utf-8";
		byte[] corpo;
		String nome = caminho.substring(caminho.lastIndexOf('/') + 1);
		List<String> documento = caminho.startsWith("/contratos/") ? contrato(caminho.substring(1))
				: banco.documentos == null ? null : banco.documentos.get(nome);
		if (caminho.endsWith(".pdf") && documento != null) {
			tipo = "application/pdf";
			corpo = pdf(documento);
		} else if (caminho.contains("beneficios")) {
			corpo = html("Benefícios", beneficios()).getBytes(StandardCharsets.UTF_8);
		} else if (caminho.equals("/vitrinemobile/pedir")) {
			// The page after asking is exactly "/vitrinemobile/?status=done": the card asked for goes along in a cookie.
			troca.getResponseHeaders().set("Set-Cookie", consulta + "; Path=/vitrinemobile");
			troca.getResponseHeaders().set("Location", "/vitrinemobile/?status=done");
			troca.sendResponseHeaders(303, -1);
			troca.close();
			return;
		} else if (caminho.startsWith("/vitrinemobile") || caminho.startsWith("/bank/")) {
			String cookie = troca.getRequestHeaders().getFirst("Cookie");
			corpo = html("Solicite seu cartão", vitrine(consulta + "&" + cookie)).getBytes(StandardCharsets.UTF_8);
		} else {
			status = 404;
			corpo = html("Página não encontrada", "<p>" + BancoDados.esc(caminho) + "</p>").getBytes(StandardCharsets.UTF_8);
		}
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(status, corpo.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(corpo);
		}
	}

	/** Each card of the catalogue with its benefits. */
	private String beneficios() {
		StringBuilder s = new StringBuilder();
		for (BancoPecaJa.Produto produto : banco.pecaJa.produtos) {
			s.append("<h2>").append(BancoDados.esc(produto.descricao)).append("</h2><ul>");
			for (JsonObject b : produto.beneficios) {
				s.append("<li><b>").append(BancoDados.esc(b.get("titulo").getAsString())).append("</b> ")
						.append(BancoDados.esc(b.get("detalhe").getAsString())).append("</li>");
			}
			s.append("</ul>");
		}
		return s.toString();
	}

	/** The contract of the catalogue's card whose "contrato" is this path, or null. */
	private List<String> contrato(String caminho) {
		for (BancoPecaJa.Produto produto : banco.pecaJa.produtos) {
			if (caminho.equals(produto.contrato)) {
				return Arrays.asList("Contrato do cartao " + produto.descricao, "Bandeira " + produto.bandeira + ", variante " + produto.variante + ".",
						"Anuidade: " + produto.primeira_anuidade + " no primeiro ano e " + produto.demais_anuidades + " nos demais.",
						"Renda minima: R$ " + produto.renda_minima + ".");
			}
		}
		return null;
	}

	/** The showcase: the cards to ask for; "status=done" with "produto=<id>" is the page after asking. */
	private String vitrine(String consulta) {
		String produtoId = null;
		boolean pedido = false;
		for (String par : consulta.split("&|; ")) {
			pedido |= par.equals("status=done");
			if (par.startsWith("produto=")) {
				produtoId = par.substring(8);
			}
		}
		StringBuilder s = new StringBuilder();
		for (BancoPecaJa.Produto produto : banco.pecaJa.produtos) {
			if (!pedido) {
				s.append("<p><b>").append(BancoDados.esc(produto.descricao)).append("</b> anuidade R$ ").append(BancoDados.esc(produto.primeira_anuidade))
						.append(" <a href=\"/vitrinemobile/pedir?produto=").append(BancoDados.esc(produto.id_produto)).append("\">pedir</a></p>");
			} else if (produto.id_produto.equals(produtoId)) {
				return "<p>Pedido recebido: " + BancoDados.esc(produto.descricao) + ". Enviaremos a proposta por e-mail.</p>";
			}
		}
		return pedido ? "<p>Cartão não encontrado.</p>" : s.toString();
	}

	private static String html(String titulo, String corpo) {
		return "<html><head><meta charset=\"utf-8\"><title>" + BancoDados.esc(titulo) + "</title></head><body><h1>" + BancoDados.esc(titulo) + "</h1>"
				+ corpo + "</body></html>";
	}

	/** A one-page PDF (Helvetica, WinAnsi) with the lines of the document. */
	static byte[] pdf(List<String> linhas) {
		StringBuilder texto = new StringBuilder("BT /F1 11 Tf 50 800 Td 15 TL");
		for (String linha : linhas) {
			texto.append(" (").append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		}
		texto.append(" ET");
		byte[] conteudo = texto.toString().getBytes(java.nio.charset.Charset.forName("windows-1252"));
		String[] objetos = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
				"<</Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding>>", null };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> posicoes = new ArrayList<Integer>();
		escrever(out, "%PDF-1.4\n");
		for (int i = 0; i < objetos.length; i++) {
			posicoes.add(out.size());
			if (objetos[i] != null) {
				escrever(out, (i + 1) + " 0 obj " + objetos[i] + " endobj\n");
			} else {
				escrever(out, (i + 1) + " 0 obj <</Length " + conteudo.length + ">> stream\n");
				out.write(conteudo, 0, conteudo.length);
				escrever(out, "\nendstream endobj\n");
			}
		}
		int xref = out.size();
		escrever(out, "xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
		for (int posicao : posicoes) {
			escrever(out, String.format("%010d 00000 n \n", posicao));
		}
		escrever(out, "trailer <</Size " + (objetos.length + 1) + "/Root 1 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void escrever(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		out.write(b, 0, b.length);
	}
}
