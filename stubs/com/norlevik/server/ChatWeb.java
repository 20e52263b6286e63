// Stand-in for the web chat pages of the bank's chat site (ChatMobile), which can't be had; served
// by BancoServer under /ChatMobile/. POST Home (the form of ChatActivity: Parametros, IDSession,
// NomeApp) opens the conversation of that session (kept in a cookie) and redirects to
// Atendimento/Index, the page of the conversation: the customer's messages are posted to it and the
// agent answers by the chat script's rules (ChatServer.resposta). EncerrarChatApp() and the
// "encerrar" link lead to Atendimento/encerrada, which closes the conversation.
package com.norlevik.server;

import com.daldadex.messenger.server.ChatServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChatWeb {

	private static final String INDEX = "/ChatMobile/Atendimento/Index";
	private static final String ENCERRADA = "/ChatMobile/Atendimento/encerrada";

	private final JsonNode roteiro;
	/** By IDSession: the lines of the conversation ("Você: ..." / "<agent>: ..."). */
	private final Map<String, List<String[]>> conversas = new HashMap<String, List<String[]>>();

	ChatWeb() throws IOException {
		this.roteiro = ChatServer.carregarRoteiro();
	}

	void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		boolean post = "POST".equals(troca.getRequestMethod());
		Map<String, String> form = post ? BancoServer.formulario(troca) : new HashMap<String, String>();
		String sessao = post && caminho.equals("/ChatMobile/Home") ? form.get("IDSession") : cookie(troca);
		synchronized (conversas) {
			if (caminho.equals("/ChatMobile/Home") && post) {
				if (sessao == null || sessao.isEmpty()) {
					responder(troca, 400, pagina("Sessão inválida", "<p>Entre no app novamente.</p>"));
					return;
				}
				if (!conversas.containsKey(sessao)) {
					conversas.put(sessao, new ArrayList<String[]>());
				}
				troca.getResponseHeaders().add("Set-Cookie", "chat=" + sessao + "; Path=/ChatMobile");
				redirecionar(troca, INDEX);
			} else if (caminho.equals(INDEX) && conversas.containsKey(sessao)) {
				List<String[]> linhas = conversas.get(sessao);
				String texto = form.get("texto");
				if (post && texto != null && !texto.trim().isEmpty()) {
					linhas.add(new String[]{"Você", texto});
					linhas.add(new String[]{roteiro.path("atendente").asText(), ChatServer.resposta(roteiro, null, texto)});
					redirecionar(troca, INDEX);
					return;
				}
				responder(troca, 200, paginaDaConversa(linhas));
			} else if (caminho.equals(ENCERRADA)) {
				conversas.remove(sessao);
				responder(troca, 200, pagina("Atendimento encerrado", "<p>" + BancoDados.esc(roteiro.path("encerramento").path("encerrado").asText()) + "</p>"));
			} else {
				responder(troca, 404, pagina("Chat", "<p>Atendimento não encontrado.</p>"));
			}
		}
	}

	private String paginaDaConversa(List<String[]> linhas) {
		StringBuilder corpo = new StringBuilder("<p>" + BancoDados.esc(roteiro.path("pedidoDuvida").asText()) + "</p>");
		for (String[] linha : linhas) {
			corpo.append("<p><b>").append(BancoDados.esc(linha[0])).append(":</b> ").append(BancoDados.esc(linha[1])).append("</p>");
		}
		corpo.append("<form method=\"post\" action=\"").append(INDEX).append("\"><input name=\"texto\"/>")
				.append("<button type=\"submit\">Enviar</button></form>")
				.append("<p><a href=\"").append(ENCERRADA).append("\">Encerrar</a></p>");
		return pagina("Chat", corpo.toString());
	}

	private static String pagina(String titulo, String corpo) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + titulo + "</title>"
				+ "<script>function EncerrarChatApp(){location.href='" + ENCERRADA + "';}</script></head><body>"
				+ corpo + "</body></html>";
	}

	private static String cookie(HttpExchange troca) {
		for (String cabecalho : troca.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
			for (String par : cabecalho.split(";")) {
				String[] kv = par.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("chat")) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static void redirecionar(HttpExchange troca, String destino) throws IOException {
		troca.getResponseHeaders().set("Location", destino);
		troca.sendResponseHeaders(303, -1);
		troca.close();
	}

	private static void responder(HttpExchange troca, int status, String html) throws IOException {
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(bytes);
		}
	}
}
