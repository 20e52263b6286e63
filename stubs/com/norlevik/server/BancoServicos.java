// Stand-in for the bank's card-service back office, which can't be had: virtual card (CARTAOVIRTUAL,
// GerarCartao), card unblock, SMS purchase alerts, digital invoice (fatura digital), points program and the purchases held for confirmation (CENTRALTAREFAS,
// SALVARATRIBUTO). Answers are computed from BancoDados and the changes the client makes here,
// kept in memory. Owned by BancoServer, which registers one operation or menu mod per method.
package com.norlevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BancoServicos {

	/** A virtual card lasts 48 hours from its generation. */
	static final int HORAS_CARTAO_VIRTUAL = 48;
	private static final ZoneId FUSO = ZoneId.of("America/Sao_Paulo");
	private static final String ERRO_SESSAO = "Sessao Finalizada. Entre novamente com o seu cartao.";

	/** A generated virtual card. */
	static class Virtual {
		String numero, cvv;
		ZonedDateTime expira;
	}

	private final BancoDados banco;
	private final Map<String, BancoServer.Sessao> sessoes;
	private final SecureRandom aleatorio = new SecureRandom();
	/** By the number of the real card: its current virtual card (a new one replaces it). */
	private final Map<String, Virtual> virtuais = new HashMap<String, Virtual>();
	/** By card number: the cards with SMS purchase alerts. */
	private final Set<String> alertasSms = new HashSet<String>();
	/** By card number: the cards whose invoice goes by e-mail/SMS instead of by post. */
	private final Set<String> faturaDigital = new HashSet<String>();
	/** By CPF: the attributes saved with SALVARATRIBUTO (ID_TAREFA_REFERIDAS: the task to show). */
	private final Map<String, Map<String, String>> atributos = new HashMap<String, Map<String, String>>();
	/** By held purchase id: the client's answer on the confirmation page (CONFIRMADA, NAO_RECONHECIDA). */
	private final Map<String, String> respostas = new HashMap<String, String>();

	BancoServicos(BancoDados banco, Map<String, BancoServer.Sessao> sessoes) {
		this.banco = banco;
		this.sessoes = sessoes;
	}

	/** The current virtual card of a card, or null. */
	public synchronized String getNumeroCartaoVirtual(String numeroCartao) {
		Virtual v = virtuais.get(numeroCartao);
		return v == null ? null : v.numero;
	}

	public synchronized boolean isAlertaSms(String numeroCartao) {
		return alertasSms.contains(numeroCartao);
	}

	public synchronized boolean isFaturaDigital(String numeroCartao) {
		return faturaDigital.contains(numeroCartao);
	}

	/** The status of a card ("ATIVO", "BLOQUEADO", "CANCELADO"). */
	public synchronized String getStatusCartao(String numeroCartao) {
		return banco.cartao(numeroCartao).status;
	}

	/** The answer given to a held purchase, or null. */
	public synchronized String getResposta(String tarefa) {
		return respostas.get(tarefa);
	}

	/** An attribute saved by SALVARATRIBUTO for a client (CPF), or null. */
	public synchronized String getAtributo(String cpf, String nome) {
		Map<String, String> doCliente = atributos.get(cpf);
		return doCliente == null ? null : doCliente.get(nome);
	}

	// ---------------------------------------------------------------- virtual card

	/**
	 * CARTAOVIRTUAL: the active cards of the login, each with its limit and due date, and the link
	 * (ACTION/ID/OP) of the next step, CARTAOVIRTUALTERMOS.
	 */
	synchronized String cartoesVirtual(BancoServer.Pedido p) {
		StringBuilder xml = new StringBuilder("<RESPOSTA><DADOS>");
		for (BancoDados.Cartao c : banco.cartoesVisiveis(p.sessao.cartao)) {
			if (!"ATIVO".equals(c.status)) {
				continue;
			}
			String vencimento = vencimento(c);
			xml.append("<LISTA-CARTOES>")
					.append(tag("NOME-PRODUTO", c.produto))
					.append(tag("NUMERO-CARTAO", BancoDados.mascara(c)))
					.append(tag("DIA-VENCIMENTO-FATURA", vencimento))
					.append(tag("MELHOR-DIA-COMPRA", String.format("%02d", Math.floorMod(Integer.parseInt(vencimento.substring(0, 2)) - 11, 30) + 1)))
					.append(tag("LIMITE-DISPONIVEL", BancoDados.dinheiro(banco.limiteDisponivel(c))))
					.append(tag("TERMOS-CONDICOES", "S"))
					.append(tag("IMAGEM-CARTAO", "\\imagens\\cartoes\\" + c.numero.substring(0, 6) + ".png"))
					.append(tag("LITERAL-MOEDA-LIMITE", "R"))
					.append(tag("ACTION", "UniversalDirect"))
					.append(tag("ID", p.sessao.id))
					.append(tag("OP", "CARTAOVIRTUALTERMOS"))
					.append("</LISTA-CARTOES>");
		}
		return xml.append("</DADOS></RESPOSTA>").toString();
	}

	/** CARTAOVIRTUALTERMOS: the terms are accepted on the next screen; the link to GerarCartao. */
	String termosCartaoVirtual(BancoServer.Pedido p) {
		return "<RESPOSTA><DADOS><LINKS><LINK>" + tag("ID_SERV", "GERA CARTAO") + tag("ACTION", "GerarCartao")
				+ tag("ID", p.sessao.id) + tag("OP", "GERARCARTAO") + "</LINK></LINKS></DADOS></RESPOSTA>";
	}

	/**
	 * GerarCartao: numeroCartao (as CARTAOVIRTUAL listed it), senha of that card, Termos "S". A new
	 * number (same BIN, Luhn digit, never the previous one) and CVV, valid for 48 hours.
	 */
	synchronized String gerarCartao(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		if (sessao == null) {
			return mensagemVirtual(ERRO_SESSAO);
		}
		BancoDados.Cartao cartao = null;
		for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
			if ("ATIVO".equals(c.status) && BancoDados.mascara(c).equals(p.get("numeroCartao"))) {
				cartao = c;
			}
		}
		if (cartao == null) {
			return mensagemVirtual("CARTAO NAO DISPONIVEL PARA CARTAO VIRTUAL");
		}
		if (!"S".equals(p.get("Termos"))) {
			return mensagemVirtual("E NECESSARIO ACEITAR AS CONDICOES GERAIS");
		}
		if (!cartao.senha.equals(p.get("senha"))) {
			return "<RESPOSTA><DADOS>" + tag("MSG-SENHA", "55 SENHA INVALIDA") + "</DADOS></RESPOSTA>";
		}
		Virtual anterior = virtuais.get(cartao.numero);
		Virtual v = new Virtual();
		do {
			StringBuilder numero = new StringBuilder(cartao.numero.substring(0, 6));
			while (numero.length() < 15) {
				numero.append(aleatorio.nextInt(10));
			}
			v.numero = numero.append(digitoLuhn(numero)).toString();
		} while ((anterior != null && anterior.numero.equals(v.numero)) || banco.cartao(v.numero) != null);
		v.cvv = String.format("%03d", aleatorio.nextInt(1000));
		v.expira = ZonedDateTime.now(FUSO).plusHours(HORAS_CARTAO_VIRTUAL);
		virtuais.put(cartao.numero, v);
		return "<RESPOSTA><DADOS>" + tag("MSG-SENHA", "00 SENHA VALIDA")
				+ tag("NUMERO-CARTAO-VIRTUAL", "000" + v.numero) + tag("CVV", v.cvv) // a 19-digit field, zero-padded
				+ tag("DATA-VALIDADE", v.expira.format(DateTimeFormatter.ofPattern("MM/yy")))
				+ tag("DATA-EXPIRACAO", v.expira.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
				+ tag("HORA-EXPIRACAO", v.expira.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
				+ tag("NOME-PRODUTO", cartao.produto) + tag("BANDEIRA-PRODUTO", "VISA".equals(cartao.bandeira) ? "5" : "1")
				+ tag("NOME-EMBOSSING", banco.cliente(cartao.cpf).nome) + "</DADOS></RESPOSTA>";
	}

	private static String mensagemVirtual(String texto) {
		return "<RESPOSTA><DADOS>" + tag("MESSAGEM", texto) + "</DADOS></RESPOSTA>";
	}

	static char digitoLuhn(CharSequence semDigito) {
		int soma = 0;
		for (int i = semDigito.length() - 1, dobra = 1; i >= 0; i--, dobra ^= 1) {
			int d = (semDigito.charAt(i) - '0') * (dobra + 1);
			soma += d > 9 ? d - 9 : d;
		}
		return (char) ('0' + (10 - soma % 10) % 10);
	}

	// ---------------------------------------------------------------- unblock

	/** ObterListaDesbloqueioCartao: the blocked cards of the login; 422 when there is none. */
	synchronized String listaDesbloqueio(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		JsonArray cartoes = new JsonArray();
		if (sessao != null) {
			for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
				if ("BLOQUEADO".equals(c.status)) {
					JsonObject o = new JsonObject();
					o.addProperty("dn", c.numero.substring(0, 6));
					o.addProperty("nome_cliente", banco.cliente(c.cpf).nome);
					o.addProperty("nome_cartao", c.produto);
					o.addProperty("numero_cartao", BancoDados.mascara(c));
					o.addProperty("id_cartao", BancoDados.idCartao(c));
					cartoes.add(o);
				}
			}
		}
		JsonObject resposta = status("ObterListaDesbloqueioCartao", sessao == null ? 401 : cartoes.size() == 0 ? 422 : 200, sessao != null);
		resposta.add("cartoes", cartoes);
		return resposta.toString();
	}

	/**
	 * ValidarDesbloqueioCartoes: id_cartao, codigo_seguranca (CVV) and senha of the blocked card.
	 * Both must match for the card to become active. The three results go as JSON texts.
	 */
	synchronized String validarDesbloqueio(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		BancoDados.Cartao cartao = null;
		if (sessao != null) {
			for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
				if ("BLOQUEADO".equals(c.status) && BancoDados.idCartao(c).equals(p.get("id_cartao"))) {
					cartao = c;
				}
			}
		}
		if (cartao == null) {
			JsonObject resposta = status("ValidarDesbloqueioCartoes", sessao == null ? 401 : 404, false);
			JsonObject corpo = new JsonObject();
			corpo.addProperty("codigo", sessao == null ? "401" : "404");
			corpo.addProperty("mensagem", sessao == null ? ERRO_SESSAO : "Cartão não encontrado para desbloqueio.");
			resposta.getAsJsonObject("status_servico").getAsJsonArray("mensagens").get(0).getAsJsonObject().add("corpo_resposta", corpo);
			return resposta.toString();
		}
		boolean cvvOk = cartao.cvv.equals(p.get("codigo_seguranca"));
		boolean senhaOk = cartao.senha.equals(p.get("senha"));
		JsonObject cvv = new JsonObject();
		cvv.addProperty("codigo_retorno", cvvOk ? "00" : "01");
		cvv.addProperty("mensagem_retorno", cvvOk ? "Código de segurança válido." : "Código de segurança inválido. Confira os 3 dígitos no verso do cartão.");
		JsonObject senha = new JsonObject();
		senha.addProperty("codigo", senhaOk ? "00" : "55");
		senha.addProperty("mensagem", senhaOk ? "Senha válida." : "Senha inválida.");
		JsonObject desbloqueio = new JsonObject();
		desbloqueio.addProperty("codigo", cvvOk && senhaOk ? "00" : "99");
		desbloqueio.addProperty("descricao", cvvOk && senhaOk ? "Cartão desbloqueado." : "Desbloqueio não realizado.");
		if (cvvOk && senhaOk) {
			cartao.status = "ATIVO";
		}
		JsonObject resposta = status("ValidarDesbloqueioCartoes", 200, true);
		resposta.addProperty("codigo_seguranca", cvv.toString());
		resposta.addProperty("validacao_senha", senha.toString());
		resposta.addProperty("desbloqueio", desbloqueio.toString());
		return resposta.toString();
	}

	// ---------------------------------------------------------------- SMS alerts

	/** ObterComunicacaoDigitalNorlevik: the holder's mobile, the cards with their alert flag and the package. */
	synchronized String obterComunicacao(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		if (sessao == null) {
			return status("ObterComunicacaoDigitalNorlevik", 401, false).toString();
		}
		BancoDados.Cliente cliente = banco.cliente(sessao.cartao.cpf);
		JsonObject resposta = status("ObterComunicacaoDigitalNorlevik", 200, true);
		JsonObject contatos = new JsonObject();
		contatos.addProperty("ddd_celular", "00" + cliente.celular.substring(0, 2));
		contatos.addProperty("celular", cliente.celular.substring(2));
		resposta.add("contatos_titular_cartao", contatos);
		JsonArray cartoes = new JsonArray();
		for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
			if (!"CANCELADO".equals(c.status)) {
				JsonObject o = new JsonObject();
				o.addProperty("id_cartao", BancoDados.idCartao(c));
				o.addProperty("numero_cartao", BancoDados.mascara(c));
				o.addProperty("nome_cartao", c.produto);
				o.addProperty("nome_cliente", banco.cliente(c.cpf).nome);
				o.addProperty("codigo_produto", c.numero.substring(0, 6));
				o.addProperty("indicador_alertas", alertasSms.contains(c.numero) ? "S" : "N");
				o.addProperty("tarifa_alertas", "0.00");
				cartoes.add(o);
			}
		}
		resposta.add("cartoes_alertas", cartoes);
		JsonObject pacote = new JsonObject();
		pacote.addProperty("id_pacote", "1");
		pacote.addProperty("descricao_pacote", "Aviso de compras por SMS");
		pacote.addProperty("tarifa_pacote", "0.00");
		JsonArray alertas = new JsonArray();
		String[] descricoes = { "Compras aprovadas no cartão", "Saques e compras no exterior", "Fechamento e vencimento da fatura" };
		for (int i = 0; i < descricoes.length; i++) {
			JsonObject a = new JsonObject();
			a.addProperty("id_alertas", String.valueOf(i + 1));
			a.addProperty("descricao_alerta", descricoes[i]);
			alertas.add(a);
		}
		pacote.add("alertas_pacote", alertas);
		JsonArray pacotes = new JsonArray();
		pacotes.add(pacote);
		resposta.add("pacote_alertas", pacotes);
		return resposta.toString();
	}

	/** ContratarComunicacaoDigitalNorlevik: senha of the login card; body {id_cartao[], ddd_celular, celular}. */
	synchronized String contratarComunicacao(BancoServer.Pedido p) {
		return comunicacao(p, true);
	}

	/** CancelarComunicacaoDigitalNorlevik: senha of the login card; body {id_cartao[]}. */
	synchronized String cancelarComunicacao(BancoServer.Pedido p) {
		return comunicacao(p, false);
	}

	private String comunicacao(BancoServer.Pedido p, boolean contratar) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		JsonObject resposta = status(contratar ? "ContratarComunicacaoDigitalNorlevik" : "CancelarComunicacaoDigitalNorlevik", 200, sessao != null);
		JsonObject senha = new JsonObject();
		String numero = p.get("numero_cartao");
		if (sessao == null) {
			senha.addProperty("codigo", "01");
			senha.addProperty("mensagem", ERRO_SESSAO);
		} else if (numero != null && !numero.isEmpty() && !numero.endsWith(sessao.cartao.getFinal())) {
			senha.addProperty("codigo", "01");
			senha.addProperty("mensagem", "CARTAO NAO CONFERE COM O DO LOGIN");
		} else if (!sessao.cartao.senha.equals(p.get("senha"))) {
			senha.addProperty("codigo", "55");
			senha.addProperty("mensagem", "SENHA INVALIDA");
		} else {
			senha.addProperty("codigo", "00");
			senha.addProperty("mensagem", "SENHA VALIDA");
		}
		resposta.addProperty("validacao_senha", senha.toString());
		if (!"00".equals(senha.get("codigo").getAsString())) {
			return resposta.toString();
		}
		JsonObject corpo = com.google.gson.JsonParser.parseString(p.get("body")).getAsJsonObject();
		String ddd = contratar ? corpo.get("ddd_celular").getAsString().replaceFirst("^00", "") : null;
		String celular = contratar ? corpo.get("celular").getAsString() : null;
		boolean foneOk = !contratar || (ddd.matches("[1-9][0-9]") && celular.matches("9[0-9]{8}"));
		JsonArray cartoes = new JsonArray();
		for (com.google.gson.JsonElement id : corpo.getAsJsonArray("id_cartao")) {
			BancoDados.Cartao cartao = null;
			for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
				if (!"CANCELADO".equals(c.status) && BancoDados.idCartao(c).equals(id.getAsString())) {
					cartao = c;
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("id_cartao", id.getAsString());
			if (cartao == null) {
				r.addProperty("codigo", "04");
				r.addProperty("mensagem", "CARTAO NAO ENCONTRADO");
			} else if (!foneOk) {
				r.addProperty("codigo", "02");
				r.addProperty("mensagem", "TELEFONE CELULAR INVALIDO");
			} else {
				if (contratar) {
					alertasSms.add(cartao.numero);
					banco.cliente(sessao.cartao.cpf).celular = ddd + celular;
				} else {
					alertasSms.remove(cartao.numero);
				}
				r.addProperty("codigo", "00");
				r.addProperty("mensagem", contratar ? "ADESAO EFETUADA" : "CANCELAMENTO EFETUADO");
			}
			cartoes.add(r);
		}
		JsonObject retorno = new JsonObject();
		retorno.add("cartoes", cartoes);
		resposta.addProperty("retorno_operacao", retorno.toString());
		return resposta.toString();
	}

	// ---------------------------------------------------------------- digital invoice

	/**
	 * ListaCartoesFaturaDigital: the holder cards of the login (their invoice), each with the
	 * client's address and contacts and whether it is digital (CHECKRDI), plus the links of the
	 * two changes.
	 */
	synchronized String listaCartoesFaturaDigital(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		if (sessao == null) {
			return erroDados(ERRO_SESSAO);
		}
		BancoDados.Cliente cliente = banco.cliente(sessao.cartao.cpf);
		JsonArray lista = new JsonArray();
		for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
			if (c.isTitular() && !"CANCELADO".equals(c.status)) {
				boolean digital = faturaDigital.contains(c.numero);
				JsonObject o = new JsonObject();
				o.addProperty("NOMECARTAO", c.produto);
				o.addProperty("FINALCARTAO", c.getFinal());
				o.addProperty("IMAGEM", "cartoes/" + c.numero.substring(0, 6) + ".png");
				o.addProperty("LOGRADOURO", cliente.endereco.get("rua"));
				o.addProperty("NUMERO", cliente.endereco.get("numero"));
				o.addProperty("COMPLEMENTO", cliente.endereco.get("complemento"));
				o.addProperty("BAIRRO", cliente.endereco.get("bairro"));
				o.addProperty("CIDADE", cliente.endereco.get("cidade"));
				o.addProperty("CEP", cliente.endereco.get("cep"));
				o.addProperty("ESTADO", cliente.endereco.get("estado"));
				o.addProperty("RDI", BancoDados.idCartao(c));
				o.addProperty("CHECKRDI", digital ? "TRUE" : "FALSE");
				o.addProperty("CHECKRDI2", digital ? "TRUE" : "FALSE");
				o.addProperty("EMAIL", cliente.email);
				o.addProperty("DDD", cliente.celular.substring(0, 2));
				o.addProperty("TELCELULAR", cliente.celular.substring(2));
				o.addProperty("ISEMAIL", digital ? "1" : "0");
				lista.add(o);
			}
		}
		if (lista.size() == 0) {
			return erroDados("Não há cartão titular para a fatura digital.");
		}
		JsonArray links = new JsonArray();
		links.add(link(sessao, "FATURA_ELETRONICA", "ALTERACAOELETRONICA"));
		links.add(link(sessao, "ALTERACAO_CADASTRAL", "ALTERACAOCADASTRAL"));
		JsonObject cartoes = new JsonObject();
		cartoes.add("CARTAO", lista);
		JsonObject linksObj = new JsonObject();
		linksObj.add("LINK", links);
		JsonObject dados = new JsonObject();
		dados.add("CARTOES", cartoes);
		dados.add("LINKS", linksObj);
		return comDados(dados);
	}

	/** AlteracaoEletronicaFaturaDigital: the contacts on file and the link of the receipt step. */
	synchronized String alteracaoEletronica(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		if (sessao == null) {
			return erroDados(ERRO_SESSAO);
		}
		BancoDados.Cliente cliente = banco.cliente(sessao.cartao.cpf);
		JsonObject link = link(sessao, "FATURA_ELETRONICA", "COMPROVANTEELETRONICA");
		link.addProperty("FLAGTIPOFATURA", "RE");
		link.addProperty("FLAGUTILIZASMS", "S");
		link.addProperty("DDDCELULAR", cliente.celular.substring(0, 2));
		link.addProperty("TELCELULAR", cliente.celular.substring(2));
		link.addProperty("FLAGUTILIZAEMAIL", "S");
		link.addProperty("EMAIL", cliente.email);
		link.addProperty("SENHA", "S");
		return comLink(link);
	}

	/**
	 * ComprovanteAlteracaoEletronicaFaturaDigital: RDI (the card), SENHA of that card, the e-mail
	 * and/or mobile chosen. The invoice of the card goes digital and the contacts are kept.
	 */
	synchronized String comprovanteEletronica(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		BancoDados.Cartao cartao = sessao == null ? null : cartaoDaFatura(sessao, p.get("RDI"));
		String erro = erroCartaoSenha(sessao, cartao, p.get("SENHA"));
		if (erro != null) {
			return erro;
		}
		boolean email = "S".equals(p.get("FLAGUTILIZAEMAIL"));
		boolean sms = "S".equals(p.get("FLAGUTILIZASMS"));
		if (!email && !sms) {
			return erroDados("ESCOLHA E-MAIL OU SMS");
		}
		if (email && !String.valueOf(p.get("EMAIL")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return erroDados("E-MAIL INVALIDO");
		}
		if (sms && !(String.valueOf(p.get("DDDCELULAR")) + p.get("TELCELULAR")).matches("[1-9][0-9]9[0-9]{8}")) {
			return erroDados("TELEFONE CELULAR INVALIDO");
		}
		BancoDados.Cliente cliente = banco.cliente(cartao.cpf);
		if (email) {
			cliente.email = p.get("EMAIL").toLowerCase(Locale.ROOT);
		}
		if (sms) {
			cliente.celular = p.get("DDDCELULAR") + p.get("TELCELULAR");
		}
		faturaDigital.add(cartao.numero);
		JsonObject link = new JsonObject();
		link.addProperty("ID_SERV", "SUCESSO");
		link.addProperty("RDI", BancoDados.idCartao(cartao));
		return comLink(link);
	}

	/** AlteracaoCadastralFaturaDigital: the mailing address on file and the link of its receipt step. */
	synchronized String alteracaoCadastral(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		if (sessao == null) {
			return erroDados(ERRO_SESSAO);
		}
		Map<String, String> endereco = banco.cliente(sessao.cartao.cpf).endereco;
		JsonObject link = link(sessao, "ALTERACAO_CADASTRAL", "COMPROVANTECADASTRAL");
		link.addProperty("ENDERECO", endereco.get("rua"));
		link.addProperty("NUMERO", endereco.get("numero"));
		link.addProperty("COMPLEMENTO", endereco.get("complemento"));
		link.addProperty("BAIRRO", endereco.get("bairro"));
		link.addProperty("CEP", endereco.get("cep"));
		link.addProperty("CIDADE", endereco.get("cidade"));
		link.addProperty("UF", endereco.get("estado"));
		link.addProperty("FLAGFATURAELETRONICA", "RC");
		link.addProperty("SENHA", "S");
		link.addProperty("MENSAGEM", "");
		return comLink(link);
	}

	/**
	 * ComprovanteAlteracaoCadastralFaturaDigital: RDI (the card), SENHA and the address. The
	 * invoice of the card goes back to the post, to that address.
	 */
	synchronized String comprovanteCadastral(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		BancoDados.Cartao cartao = sessao == null ? null : cartaoDaFatura(sessao, p.get("RDI"));
		String erro = erroCartaoSenha(sessao, cartao, p.get("SENHA"));
		if (erro != null) {
			return erro;
		}
		String cep = String.valueOf(p.get("CEP")).replaceAll("[^0-9]", "");
		if (cep.length() != 8 || vazio(p.get("ENDERECO")) || vazio(p.get("NUMERO")) || vazio(p.get("CIDADE")) || vazio(p.get("UF"))) {
			return erroDados("ENDERECO INCOMPLETO");
		}
		Map<String, String> endereco = banco.cliente(cartao.cpf).endereco;
		endereco.put("rua", p.get("ENDERECO"));
		endereco.put("numero", p.get("NUMERO"));
		endereco.put("complemento", String.valueOf(p.get("COMPLEMENTO")));
		endereco.put("bairro", String.valueOf(p.get("BAIRRO")));
		endereco.put("cep", cep);
		endereco.put("cidade", p.get("CIDADE"));
		endereco.put("estado", p.get("UF"));
		faturaDigital.remove(cartao.numero);
		JsonObject dados = new JsonObject();
		dados.addProperty("MENSAGEM", "ALTERACAO EFETUADA COM SUCESSO");
		return comDados(dados);
	}

	/** The refusal of a receipt step: no session, card (RDI) not found, or wrong SENHA; null when all hold. */
	private String erroCartaoSenha(BancoServer.Sessao sessao, BancoDados.Cartao cartao, String senha) {
		if (cartao == null) {
			return erroDados(sessao == null ? ERRO_SESSAO : "CARTAO NAO ENCONTRADO");
		}
		if (!cartao.senha.equals(senha)) {
			return erroDados("SENHA INVALIDA");
		}
		return null;
	}

	private BancoDados.Cartao cartaoDaFatura(BancoServer.Sessao sessao, String rdi) {
		for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
			if (c.isTitular() && !"CANCELADO".equals(c.status) && BancoDados.idCartao(c).equals(rdi)) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject link(BancoServer.Sessao sessao, String idServ, String op) {
		JsonObject link = new JsonObject();
		link.addProperty("ACTION", "UniversalDirect");
		link.addProperty("ID", sessao.id);
		link.addProperty("OP", op);
		link.addProperty("ID_SERV", idServ);
		link.addProperty("VISIBILIDADE", "S");
		return link;
	}

	private static String comLink(JsonObject link) {
		JsonObject links = new JsonObject();
		links.add("LINK", link);
		JsonObject dados = new JsonObject();
		dados.add("LINKS", links);
		return comDados(dados);
	}

	private static String comDados(JsonObject dados) {
		JsonObject resposta = new JsonObject();
		resposta.add("DADOS", dados);
		return resposta.toString();
	}

	private static String erroDados(String descricao) {
		JsonObject erro = new JsonObject();
		erro.addProperty("@DESCRICAO", descricao);
		JsonObject dados = new JsonObject();
		dados.add("ERRO", erro);
		return comDados(dados);
	}

	// ---------------------------------------------------------------- points

	/**
	 * ObterProgramaPontosCartoes: one entry per holder card (the additional cards' purchases score
	 * on the holder's card), its program as BancoDados.programaPonto gives it. 422 when the login
	 * has no holder card.
	 */
	synchronized String programaPontos(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = sessao(p.get("ID"), p.get("deviceId"));
		JsonArray programas = new JsonArray();
		if (sessao != null) {
			for (BancoDados.Cartao c : banco.cartoesVisiveis(sessao.cartao)) {
				if (!c.isTitular() || "CANCELADO".equals(c.status)) {
					continue;
				}
				JsonObject cartao = new JsonObject();
				cartao.addProperty("numero_cartao", BancoDados.mascara(c));
				cartao.addProperty("nome_cartao", c.produto);
				cartao.addProperty("id_cartao", BancoDados.idCartao(c));
				JsonObject statusPonto = new JsonObject();
				statusPonto.addProperty("sucesso", true);
				statusPonto.add("mensagens", new JsonArray());
				JsonObject o = new JsonObject();
				o.add("cartao", cartao);
				o.add("status_ponto", statusPonto);
				o.add("programa_ponto", banco.programaPonto(c));
				programas.add(o);
			}
		}
		JsonObject resposta = status("ObterProgramaPontosCartoes", sessao == null ? 401 : programas.size() == 0 ? 422 : 200, sessao != null);
		resposta.add("programa_pontos", programas);
		return resposta.toString();
	}

	// ---------------------------------------------------------------- purchase confirmation

	/**
	 * CENTRALTAREFAS: the client's CPF and the purchases of the client's cards held for
	 * confirmation (QTD-OCOR, then one ID_TARE each).
	 */
	synchronized String centralTarefas(BancoServer.Pedido p) {
		List<Map<String, String>> pendentes = referidas(p.sessao);
		StringBuilder xml = new StringBuilder("<RESPOSTA><DADOS>").append(tag("NUM-CPF-CNPJ-CLIE", p.sessao.cartao.cpf))
				.append(tag("QTD-OCOR", String.format("%03d", pendentes.size())));
		for (Map<String, String> r : pendentes) {
			xml.append("<OCORRENCIA>").append(tag("ID_TARE", r.get("id"))).append(tag("DESCRICAO", r.get("descricao")))
					.append(tag("VALOR", r.get("valor"))).append("</OCORRENCIA>");
		}
		return xml.append("</DADOS></RESPOSTA>").toString();
	}

	/**
	 * SALVARATRIBUTO: param1 the attribute, param2 its value. ID_TAREFA_REFERIDAS must end one of
	 * the client's held purchases (the app sends its last 6 characters).
	 */
	synchronized String salvarAtributo(BancoServer.Pedido p) {
		String nome = p.pStr.get("param1");
		String valor = p.pStr.get("param2");
		if (vazio(nome) || vazio(valor) || "null".equals(valor)) {
			return "<RESPOSTA><DADOS><ERRO DESCRICAO=\"Atributo sem valor.\"/></DADOS></RESPOSTA>";
		}
		if ("ID_TAREFA_REFERIDAS".equals(nome)) {
			String tarefa = null;
			for (Map<String, String> r : referidas(p.sessao)) {
				if (r.get("id").endsWith(valor)) {
					tarefa = r.get("id");
				}
			}
			if (tarefa == null) {
				return "<RESPOSTA><DADOS><ERRO DESCRICAO=\"Tarefa não encontrada.\"/></DADOS></RESPOSTA>";
			}
			valor = tarefa;
		}
		Map<String, String> doCliente = atributos.get(p.sessao.cartao.cpf);
		if (doCliente == null) {
			doCliente = new HashMap<String, String>();
			atributos.put(p.sessao.cartao.cpf, doCliente);
		}
		doCliente.put(nome, valor);
		return "<RESPOSTA><DADOS>" + tag("MENSAGEM", "ATRIBUTO GRAVADO") + "</DADOS></RESPOSTA>";
	}

	/** The purchases of the session's cards still unanswered, the one saved as ID_TAREFA_REFERIDAS first. */
	synchronized List<Map<String, String>> referidas(BancoServer.Sessao sessao) {
		String salva = getAtributo(sessao.cartao.cpf, "ID_TAREFA_REFERIDAS");
		List<Map<String, String>> lista = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : banco.referidas) {
			BancoDados.Cartao c = banco.cartao(r.get("cartao"));
			if (c != null && !respostas.containsKey(r.get("id")) && banco.cartoesVisiveis(sessao.cartao).contains(c)) {
				lista.add(r.get("id").equals(salva) ? 0 : lista.size(), r);
			}
		}
		return lista;
	}

	/**
	 * The answer of the confirmation page (QF10_REFERIDAS_LISTADAS) to one pending purchase:
	 * CONFIRMADA or NAO_RECONHECIDA is kept, and the purchase leaves the pending list.
	 */
	synchronized boolean responder(BancoServer.Sessao sessao, String tarefa, String resposta) {
		for (Map<String, String> r : referidas(sessao)) {
			if (r.get("id").equals(tarefa) && ("CONFIRMADA".equals(resposta) || "NAO_RECONHECIDA".equals(resposta))) {
				respostas.put(tarefa, resposta);
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- shared

	/** A live session of this device (the ID the menu gave), or null. */
	BancoServer.Sessao sessao(String id, String deviceId) {
		BancoServer.Sessao sessao = id == null ? null : sessoes.get(id);
		return sessao != null && sessao.deviceId.equals(deviceId) ? sessao : null;
	}

	/** The status_servico of the JSON APIs: sucesso and one message with the answer code. */
	private static JsonObject status(String api, int codigo, boolean sucesso) {
		JsonObject mensagem = new JsonObject();
		mensagem.addProperty("api", api);
		mensagem.addProperty("codigo_resposta", codigo);
		JsonArray mensagens = new JsonArray();
		mensagens.add(mensagem);
		JsonObject status = new JsonObject();
		status.addProperty("data_requisicao", ZonedDateTime.now(FUSO).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
		status.addProperty("sucesso", sucesso);
		status.add("mensagens", mensagens);
		JsonObject resposta = new JsonObject();
		resposta.add("status_servico", status);
		return resposta;
	}

	/** Due date (dd/MM/yyyy) of the account's open invoice, else of its latest one. */
	private String vencimento(BancoDados.Cartao c) {
		String aberta = null, ultima = null;
		for (BancoDados.Fatura f : banco.faturas(c.getConta())) {
			if ("ABERTA".equals(f.situacao)) {
				aberta = f.vencimento;
			}
			if (ultima == null || f.vencimento.compareTo(ultima) > 0) {
				ultima = f.vencimento;
			}
		}
		String vencimento = aberta != null ? aberta : ultima;
		if (vencimento == null) {
			vencimento = ZonedDateTime.now(FUSO).plusMonths(1).withDayOfMonth(10).toLocalDate().toString();
		}
		return BancoDados.dataBr(vencimento);
	}

	private static boolean vazio(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** An element with text; never empty, as the app's pull parsers read the text right after the start tag. */
	static String tag(String nome, String texto) {
		String t = texto == null || texto.isEmpty() ? "-" : texto;
		return "<" + nome + ">" + BancoDados.esc(t) + "</" + nome + ">";
	}
}
