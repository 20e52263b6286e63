// Stand-in for the support chat's socket.io server (the messenger backend behind
// ModelParams.socketUrl), which can't be had. Built on netty-socketio (socket.io protocol of
// socket.io-client 1.0.x, engine.io 3), listening on 127.0.0.1 only. It keeps each customer's
// conversation in memory (by hash_id, the cpf sent in "join"), answers the chat's events
// (join/joined, messages history, message with received/read status, typing start/stop relayed to
// the customer's other connections, start_session/session_started, end_session) and the
// "/notification" namespace ("delivered" acks of pushes). The subjects, the steps after each
// subject and the agent's answers come from chat_roteiro.json next to this file: an answer is the
// one whose words appear in the customer's text, else the subject's default.
// Start: java com.daldadex.messenger.server.ChatServer [port], or ChatServer.start(port) in-process.
package com.daldadex.messenger.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ChatServer {

	public static final int PORTA_PADRAO = 8090;
	static final String ARQUIVO = "stubs/com/daldadex/messenger/server/chat_roteiro.json";
	private static final String CPF = "<cpf_cliente>";
	private static final String ID_ATENDENTE = "atendente";
	private static final int PAGINA = 20;

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final JsonNodeFactory NOS = JsonNodeFactory.instance;

	/** One message of a conversation, as the chat sends and reads it. */
	static class Mensagem {
		String msgId, clientCtrl, from, text, type, nickname;
		long date;
		JsonNode data;
		final Map<String, String> status = new LinkedHashMap<String, String>();

		ObjectNode json() {
			ObjectNode o = NOS.objectNode();
			o.put("msg_id", msgId);
			o.put("client_ctrl", clientCtrl);
			o.put("from", from);
			o.put("text", text);
			o.put("type", type);
			o.put("nickname", nickname);
			o.put("date", date);
			if (data != null && !data.isNull()) {
				o.put("data", data.isTextual() ? data.asText() : data.toString());
			}
			ObjectNode s = o.putObject("status");
			for (Map.Entry<String, String> e : status.entrySet()) {
				s.put(e.getKey(), e.getValue());
			}
			return o;
		}
	}

	/** A customer's conversation; assunto is the subject of the open session, null when none. */
	static class Conversa {
		final List<Mensagem> mensagens = new ArrayList<Mensagem>();
		JsonNode assunto;
	}

	private final SocketIOServer io;
	private final JsonNode roteiro;
	private final Map<String, Conversa> conversas = new HashMap<String, Conversa>();
	private final List<JsonNode> notificacoesEntregues = new ArrayList<JsonNode>();

	private ChatServer(int porta, JsonNode roteiro) {
		this.roteiro = roteiro;
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(porta);
		// the tests start it again on the app's port right after the last run stopped it
		config.getSocketConfig().setReuseAddress(true);
		io = new SocketIOServer(config);
		io.addEventListener("join", String.class, (c, d, a) -> join(c, JSON.readTree(d)));
		io.addEventListener("message", String.class, (c, d, a) -> mensagemRecebida(c, JSON.readTree(d)));
		io.addEventListener("start_session", String.class, (c, d, a) -> iniciarSessao(c, JSON.readTree(d)));
		io.addEventListener("end_session", String.class, (c, d, a) -> encerrarSessao(c, JSON.readTree(d)));
		io.addEventListener("read", String.class, (c, d, a) -> lida(c, JSON.readTree(d)));
		io.addEventListener("messages", String.class, (c, d, a) -> historico(c, JSON.readTree(d)));
		io.addEventListener("start_typing", String.class, (c, d, a) -> digitando(c, "start_typing", JSON.readTree(d)));
		io.addEventListener("stop_typing", String.class, (c, d, a) -> digitando(c, "stop_typing", JSON.readTree(d)));
		io.addNamespace("/notification").addEventListener("delivered", Object.class, (c, d, a) -> {
			synchronized (notificacoesEntregues) {
				notificacoesEntregues.add(JSON.valueToTree(d));
			}
		});
	}

	/** Starts on 127.0.0.1:porta (0 picks a free one, see getPorta()) with the script of chat_roteiro.json. */
	public static ChatServer start(int porta) throws IOException {
		if (porta == 0) {
			try (ServerSocket livre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				porta = livre.getLocalPort();
			}
		}
		ChatServer server = new ChatServer(porta, carregarRoteiro());
		server.io.start();
		return server;
	}

	public int getPorta() {
		return io.getConfiguration().getPort();
	}

	public void stop() {
		io.stop();
	}

	public static void main(String[] args) throws IOException {
		ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORTA_PADRAO);
		System.out.println("ChatServer em http://127.0.0.1:" + server.getPorta());
	}

	/** The "delivered" acks received on /notification, oldest first. */
	public List<JsonNode> getNotificacoesEntregues() {
		synchronized (notificacoesEntregues) {
			return new ArrayList<JsonNode>(notificacoesEntregues);
		}
	}

	/** The script: chat_roteiro.json from the classpath next to this class, else from stubs/. */
	public static JsonNode carregarRoteiro() throws IOException {
		InputStream in = ChatServer.class.getResourceAsStream("chat_roteiro.json");
		if (in == null) {
			in = new FileInputStream(ARQUIVO);
		}
		try (InputStream r = in) {
			return JSON.readTree(r);
		}
	}

	private Conversa conversa(String hashId) {
		synchronized (conversas) {
			Conversa c = conversas.get(hashId);
			if (c == null) {
				c = new Conversa();
				conversas.put(hashId, c);
			}
			return c;
		}
	}

	/** The customer of this connection (set by "join"), or null before it. */
	private static String cliente(SocketIOClient client) {
		return client.get("hash_id");
	}

	// ---------------------------------------------------------------- events

	/** Without a cpf or a bank session the join is refused; with an open session "joined" comes bare. */
	private void join(SocketIOClient client, JsonNode pedido) {
		String hashId = pedido.path("hash_id").asText("");
		String sessao = pedido.path("data").path("bkl_session").asText("");
		if (hashId.isEmpty() || sessao.isEmpty()) {
			client.sendEvent("invalid_session");
			return;
		}
		client.set("hash_id", hashId);
		client.joinRoom(hashId);
		Conversa conversa = conversa(hashId);
		synchronized (conversa) {
			if (conversa.assunto != null) {
				client.sendEvent("joined");
			} else {
				client.sendEvent("joined", menuDeAssuntos());
			}
		}
	}

	private void mensagemRecebida(SocketIOClient client, JsonNode pedido) {
		String hashId = cliente(client);
		if (hashId == null) {
			return;
		}
		Conversa conversa = conversa(hashId);
		synchronized (conversa) {
			Mensagem m = guardar(client, conversa, pedido);
			if ("agent".equals(pedido.path("to").asText()) && conversa.assunto != null) {
				responder(hashId, conversa, m);
			}
		}
	}

	/** Opens the session on the subject chosen in the steps and answers the message that opened it. */
	private void iniciarSessao(SocketIOClient client, JsonNode pedido) {
		String hashId = cliente(client);
		if (hashId == null) {
			return;
		}
		Conversa conversa = conversa(hashId);
		synchronized (conversa) {
			conversa.assunto = assunto(pedido.path("subject_id").asText(""), pedido.path("data").path("e_assunto").asInt(-1));
			client.sendEvent("session_started");
			JsonNode mensagem = pedido.path("message");
			if (mensagem.isObject()) {
				responder(hashId, conversa, guardar(client, conversa, mensagem));
			}
		}
	}

	/** The customer's answer to "end_session": encerrar true closes the session. */
	private void encerrarSessao(SocketIOClient client, JsonNode pedido) {
		String hashId = cliente(client);
		if (hashId == null) {
			return;
		}
		Conversa conversa = conversa(hashId);
		synchronized (conversa) {
			JsonNode fim = roteiro.path("encerramento");
			boolean encerrar = pedido.path("encerrar").asBoolean(false);
			if (encerrar) {
				conversa.assunto = null;
			}
			enviarDoAtendente(hashId, conversa, fim.path(encerrar ? "encerrado" : "continua").asText());
		}
	}

	private void lida(SocketIOClient client, JsonNode pedido) {
		String hashId = cliente(client);
		if (hashId == null) {
			return;
		}
		Conversa conversa = conversa(hashId);
		synchronized (conversa) {
			Mensagem m = procurar(conversa, pedido.path("msg_id").asText(""));
			if (m != null) {
				m.status.put("read", String.valueOf(System.currentTimeMillis()));
			}
		}
	}

	/**
	 * A page of the conversation, newest first: "before" gives the messages older than msg_id (the
	 * last ones when msg_id is unknown), "after" the ones newer than it (all when unknown).
	 */
	private void historico(SocketIOClient client, JsonNode pedido) {
		String hashId = pedido.path("hash_id").asText("");
		String direcao = pedido.path("direction").asText("before");
		ObjectNode resposta = NOS.objectNode();
		resposta.put("direction", direcao);
		if (hashId.isEmpty()) {
			resposta.put("error", true);
			client.sendEvent("messages", resposta);
			return;
		}
		resposta.put("error", false);
		ArrayNode lista = resposta.putArray("messages");
		Conversa conversa = conversa(hashId);
		synchronized (conversa) {
			List<Mensagem> ms = conversa.mensagens;
			int i = ms.indexOf(procurar(conversa, pedido.path("msg_id").asText("")));
			int de, ate;
			if ("after".equals(direcao)) {
				de = i + 1;
				ate = ms.size();
			} else {
				ate = i < 0 ? ms.size() : i;
				de = Math.max(0, ate - PAGINA);
			}
			for (int n = ate - 1; n >= de; n--) {
				lista.add(ms.get(n).json());
			}
		}
		client.sendEvent("messages", resposta);
	}

	/** Typing of the customer goes to the customer's other connections (other devices). */
	private void digitando(SocketIOClient client, String evento, JsonNode pedido) {
		String hashId = cliente(client);
		if (hashId == null) {
			return;
		}
		ObjectNode aviso = NOS.objectNode();
		aviso.put("from", hashId);
		aviso.put("nickname", pedido.path("nickname").asText(""));
		io.getRoomOperations(hashId).sendEvent(evento, client, aviso);
	}

	// ---------------------------------------------------------------- rules

	/** Stores a message sent by the chat and acknowledges it to its sender as "received". */
	private Mensagem guardar(SocketIOClient client, Conversa conversa, JsonNode pedido) {
		Mensagem m = new Mensagem();
		String msgId = pedido.path("msg_id").asText("");
		m.msgId = msgId.isEmpty() ? UUID.randomUUID().toString() : msgId;
		m.clientCtrl = pedido.path("client_ctrl").asText("");
		m.from = pedido.path("from").asText("");
		m.text = pedido.path("text").asText("");
		m.type = pedido.path("type").asText("text");
		m.nickname = pedido.path("nickname").asText("");
		m.data = pedido.get("data");
		m.date = System.currentTimeMillis();
		m.status.put("received", String.valueOf(m.date));
		conversa.mensagens.add(m);

		ObjectNode recibo = NOS.objectNode();
		recibo.put("client_ctrl", m.clientCtrl);
		recibo.put("msg_id", m.msgId);
		recibo.put("from", m.from);
		recibo.put("date", m.date);
		recibo.putObject("status").put("received", String.valueOf(m.date));
		client.sendEvent("received", recibo);
		return m;
	}

	/**
	 * The agent reads the customer's message, types, and answers: a closing word asks to end the
	 * session ("end_session" with the options sim/não); otherwise the answer of the session's
	 * subject whose words appear in the text, else the default answer.
	 */
	private void responder(String hashId, Conversa conversa, Mensagem doCliente) {
		String agora = String.valueOf(System.currentTimeMillis());
		doCliente.status.put("read", agora);
		ObjectNode lida = NOS.objectNode();
		lida.put("client_ctrl", doCliente.clientCtrl);
		lida.put("msg_id", doCliente.msgId);
		lida.put("from", doCliente.from);
		lida.putObject("status").put("read", agora);
		io.getRoomOperations(hashId).sendEvent("read", lida);

		String atendente = roteiro.path("atendente").asText();
		ObjectNode digitando = NOS.objectNode();
		digitando.put("from", ID_ATENDENTE);
		digitando.put("nickname", atendente);
		io.getRoomOperations(hashId).sendEvent("start_typing", digitando);

		String texto = normalizar(doCliente.text);
		JsonNode fim = roteiro.path("encerramento");
		if (contemAlguma(texto, fim.path("palavras"))) {
			io.getRoomOperations(hashId).sendEvent("end_session", perguntaDeEncerramento(fim.path("pergunta").asText()));
		} else {
			enviarDoAtendente(hashId, conversa, resposta(roteiro, conversa.assunto, doCliente.text));
		}
		io.getRoomOperations(hashId).sendEvent("stop_typing", digitando);
	}

	/**
	 * The answer of the subject (of every subject when assunto is null) whose words appear in the
	 * text, else the default answer naming the subject.
	 */
	public static String resposta(JsonNode roteiro, JsonNode assunto, String texto) {
		String t = normalizar(texto);
		List<JsonNode> assuntos = new ArrayList<JsonNode>();
		if (assunto != null) {
			assuntos.add(assunto);
		} else {
			roteiro.path("assuntos").forEach(assuntos::add);
		}
		for (JsonNode a : assuntos) {
			for (JsonNode r : a.path("respostas")) {
				if (contemAlguma(t, r.path("palavras"))) {
					return r.path("texto").asText();
				}
			}
		}
		return String.format(roteiro.path("respostaPadrao").asText(), assunto != null ? assunto.path("nome").asText() : "seu cartão");
	}

	private void enviarDoAtendente(String hashId, Conversa conversa, String texto) {
		Mensagem m = new Mensagem();
		m.msgId = UUID.randomUUID().toString();
		m.clientCtrl = "";
		m.from = ID_ATENDENTE;
		m.text = texto;
		m.type = "text";
		m.nickname = roteiro.path("atendente").asText();
		m.date = System.currentTimeMillis();
		m.status.put("delivered", String.valueOf(m.date));
		conversa.mensagens.add(m);
		io.getRoomOperations(hashId).sendEvent("message", m.json());
	}

	private JsonNode assunto(String id, int prioridade) {
		for (JsonNode a : roteiro.path("assuntos")) {
			if (a.path("id").asText().equals(id) || a.path("prioridade").asInt() == prioridade) {
				return a;
			}
		}
		return roteiro.path("assuntos").path(0);
	}

	private static boolean contemAlguma(String texto, JsonNode palavras) {
		for (JsonNode p : palavras) {
			if (texto.contains(normalizar(p.asText()))) {
				return true;
			}
		}
		return false;
	}

	private static String normalizar(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	// ---------------------------------------------------------------- steps sent to the chat

	/** "joined" payload: the subjects, each with the steps the chat runs after it is chosen. */
	private ObjectNode menuDeAssuntos() {
		String atendente = roteiro.path("atendente").asText();
		ObjectNode menu = NOS.objectNode();
		menu.put("text", roteiro.path("boasVindas").asText());
		menu.put("from", atendente);
		menu.put("event", "subjects");
		ArrayNode itens = menu.putArray("items");
		for (JsonNode a : roteiro.path("assuntos")) {
			ObjectNode item = itens.addObject().putObject("item");
			item.put("id", a.path("id").asText());
			item.put("subject_id", a.path("id").asText());
			item.put("name", a.path("nome").asText());
			item.put("priority", a.path("prioridade").asInt());
			item.put("icon", a.path("icone").asText(""));
			item.put("event", "subject");
			item.put("from", atendente);
			item.set("next", passosDoAssunto(a, atendente));
		}
		return menu;
	}

	/**
	 * The customer's choice as their message, the card question, the chosen card, the request to
	 * write, the input enabled, then start_session. Without cards the chat hops over the three
	 * steps after the card question.
	 */
	private ObjectNode passosDoAssunto(JsonNode a, String atendente) {
		ObjectNode escolha = passo("message", CPF, a.path("nome").asText());
		ObjectNode cartoes = passo("cards", atendente, roteiro.path("perguntaCartao").asText());
		ObjectNode cartao = passo("message", CPF, "");
		cartao.put("type", "card");
		ObjectNode pedido = passo("message", atendente, roteiro.path("pedidoDuvida").asText());
		ObjectNode entrada = passo("enable_message_input", atendente, "");
		ObjectNode sessao = passo("start_session", atendente, "");
		ObjectNode dados = sessao.putObject("data");
		dados.put("hash_id", CPF);
		dados.put("tenant_id", "<tenant_id>");
		dados.put("user_type", "<user_type>");
		dados.put("subject_id", "<subject_id>");
		dados.put("card_id", "<card_id>");
		dados.put("token_push", "<token_push>");
		dados.put("message", "<message_JSON>");
		dados.put("data", "<data_JSON>");
		escolha.set("next", cartoes);
		cartoes.set("next", cartao);
		cartao.set("next", pedido);
		pedido.set("next", entrada);
		entrada.set("next", sessao);
		return escolha;
	}

	private ObjectNode perguntaDeEncerramento(String pergunta) {
		String atendente = roteiro.path("atendente").asText();
		ObjectNode fim = NOS.objectNode();
		fim.put("from", atendente);
		fim.put("text", pergunta);
		fim.put("event", "options");
		ArrayNode opcoes = fim.putArray("options");
		for (String label : new String[]{"sim", "não"}) {
			ObjectNode opcao = opcoes.addObject();
			opcao.put("label", label);
			ObjectNode proximo = passo("end_session", atendente, "");
			proximo.putObject("data").put("encerrar", String.valueOf("sim".equals(label))).put("hash_id", CPF);
			opcao.set("next", proximo);
		}
		return fim;
	}

	private static ObjectNode passo(String evento, String from, String texto) {
		ObjectNode p = NOS.objectNode();
		p.put("id", UUID.randomUUID().toString());
		p.put("event", evento);
		p.put("from", from);
		p.put("text", texto);
		return p;
	}

	private static Mensagem procurar(Conversa conversa, String msgId) {
		if (msgId.isEmpty()) {
			return null;
		}
		for (Mensagem m : conversa.mensagens) {
			if (msgId.equals(m.msgId) || msgId.equals(m.clientCtrl)) {
				return m;
			}
		}
		return null;
	}
}
