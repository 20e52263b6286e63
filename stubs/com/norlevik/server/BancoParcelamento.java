// Stand-in for the bank's invoice-installment service, which can't be had: the period check
// ValidaPeriodoParcelamentoNorlevik and the web pages the app's WebView posts to
// (<server>/vsnet/wap2/mobile.asp with idApp=<session>&opApp=..&idServ=NET_PARCELAR_FATURA or
// CONSULTA_PARCELAMENTO, and QF10_REFERIDAS_LISTADAS, the purchases held for confirmation, whose
// answers BancoServicos keeps), served by BancoServer under /vsnet/. A closed unpaid invoice of the
// holder's account can be split once, in 2 to 12 monthly parts at 4,99% a month; the plans are kept
// in memory.
package com.norlevik.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BancoParcelamento {

	static final BigDecimal JUROS_MES = new BigDecimal("0.0499");
	static final int MAX_PARCELAS = 12;
	private static final String CONFIRMACAO = "/vsnet/Parcelamento_Fatura.aspx";

	/** An installment plan of one invoice. */
	static class Plano {
		String vencimento;
		BigDecimal total, parcela;
		int parcelas;
	}

	private final BancoDados banco;
	private final Map<String, BancoServer.Sessao> sessoes;
	private final BancoServicos servicos;
	/** By holder card number (the account): the plan of its invoice. */
	private final Map<String, Plano> planos = new HashMap<String, Plano>();

	BancoParcelamento(BancoDados banco, Map<String, BancoServer.Sessao> sessoes, BancoServicos servicos) {
		this.banco = banco;
		this.sessoes = sessoes;
		this.servicos = servicos;
	}

	/** The number of parts of the account's plan, or 0. */
	public synchronized int getParcelas(String conta) {
		Plano plano = planos.get(conta);
		return plano == null ? 0 : plano.parcelas;
	}

	/**
	 * ValidaPeriodoParcelamentoNorlevik: {deviceId, userId} only, so the login is the live session
	 * of this device with that card ending. liberado "S" for a holder with a closed unpaid invoice
	 * or a plan to consult.
	 */
	synchronized String validaPeriodo(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = null;
		for (BancoServer.Sessao s : sessoes.values()) {
			if (s.deviceId.equals(p.get("deviceId")) && s.cartao.getFinal().equals(p.get("userId"))) {
				sessao = s;
			}
		}
		JsonObject resposta = new JsonObject();
		String mensagem = null;
		if (sessao == null) {
			mensagem = "Sessão finalizada. Entre novamente com o seu cartão.";
		} else if (!sessao.cartao.isTitular()) {
			mensagem = "O parcelamento da fatura é feito somente pelo titular do cartão.";
		} else if (fechada(sessao.cartao) == null && !planos.containsKey(sessao.cartao.numero)) {
			mensagem = "Não há fatura fechada para parcelar. O parcelamento fica disponível após o fechamento da fatura.";
		}
		resposta.addProperty("liberado", mensagem == null ? "S" : "N");
		resposta.addProperty("mensagem", mensagem == null ? "" : mensagem);
		return resposta.toString();
	}

	/** The closed unpaid invoice of the holder card's account, or null. */
	private BancoDados.Fatura fechada(BancoDados.Cartao titular) {
		for (BancoDados.Fatura f : banco.faturas(titular.numero)) {
			if ("FECHADA".equals(f.situacao)) {
				return f;
			}
		}
		return null;
	}

	/** The monthly part of a total in n parts: total * i / (1 - (1 + i)^-n). */
	static BigDecimal parcela(BigDecimal total, int n) {
		BigDecimal fator = BigDecimal.ONE.add(JUROS_MES).pow(n, MathContext.DECIMAL64);
		return total.multiply(JUROS_MES).multiply(fator).divide(fator.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- the pages

	void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		Map<String, String> form = "POST".equals(troca.getRequestMethod()) ? BancoServer.formulario(troca) : new HashMap<String, String>();
		String html;
		synchronized (this) {
			BancoServer.Sessao sessao = form.get("idApp") == null ? null : sessoes.get(form.get("idApp"));
			if (caminho.endsWith("/LoginPF.aspx")) {
				html = pagina("Sessão encerrada", "<p>Sua sessão terminou. Entre novamente no aplicativo.</p>");
			} else if (sessao != null && "QF10_REFERIDAS_LISTADAS".equals(form.get("idServ"))) {
				html = referidas(sessao, form.get("tarefa"), form.get("resposta"));
			} else if (sessao == null || !sessao.cartao.isTitular()) {
				troca.getResponseHeaders().set("Location", "/vsnet/LoginPF.aspx");
				troca.sendResponseHeaders(302, -1);
				troca.close();
				return;
			} else if (caminho.equals(CONFIRMACAO)) {
				html = confirmar(sessao, form.get("parcelas"));
			} else if ("NET_PARCELAR_FATURA".equals(form.get("idServ"))) {
				html = opcoes(sessao);
			} else if ("CONSULTA_PARCELAMENTO".equals(form.get("idServ"))) {
				html = consulta(sessao);
			} else {
				html = pagina("Serviço indisponível", "<p>Serviço não disponível: " + BancoDados.esc(form.get("idServ")) + "</p>");
			}
		}
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		troca.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** NET_PARCELAR_FATURA: the closed invoice and a form with the plans (2 to 12 parts). */
	private String opcoes(BancoServer.Sessao sessao) {
		Plano plano = planos.get(sessao.cartao.numero);
		BancoDados.Fatura fatura = fechada(sessao.cartao);
		if (plano != null) {
			return pagina("Parcelamento de fatura", "<p>A fatura com vencimento em " + BancoDados.dataBr(plano.vencimento)
					+ " já foi parcelada em " + plano.parcelas + "x de R$ " + BancoDados.dinheiro(plano.parcela) + ".</p>");
		}
		if (fatura == null) {
			return pagina("Parcelamento de fatura", "<p>Não há fatura fechada para parcelar.</p>");
		}
		BigDecimal total = fatura.total(null);
		StringBuilder corpo = new StringBuilder("<p>Fatura com vencimento em ").append(BancoDados.dataBr(fatura.vencimento))
				.append(": R$ ").append(BancoDados.dinheiro(total)).append("</p><form name=\"aspnetForm\" id=\"aspnetForm\" method=\"post\" action=\"")
				.append(CONFIRMACAO).append("?passo=PARCELA_CONFIRMACAO\"><input type=\"hidden\" name=\"idApp\" value=\"")
				.append(sessao.id).append("\"/>");
		for (int n = 2; n <= MAX_PARCELAS; n++) {
			corpo.append("<p><label><input type=\"radio\" name=\"parcelas\" value=\"").append(n).append("\"/> ").append(n)
					.append("x de R$ ").append(BancoDados.dinheiro(parcela(total, n))).append("</label></p>");
		}
		corpo.append("<p>Juros de 4,99% ao mês.</p><input type=\"submit\" id=\"ctl00_ContentPlaceHolder1_btnParcelar\" value=\"Parcelar\"/></form>");
		return pagina("Parcelamento de fatura", corpo.toString());
	}

	/** The chosen plan is kept; a number of parts out of 2..12 is refused. */
	private String confirmar(BancoServer.Sessao sessao, String escolha) {
		BancoDados.Fatura fatura = fechada(sessao.cartao);
		int n;
		try {
			n = Integer.parseInt(String.valueOf(escolha));
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (fatura == null || planos.containsKey(sessao.cartao.numero)) {
			return opcoes(sessao);
		}
		if (n < 2 || n > MAX_PARCELAS) {
			return pagina("Parcelamento de fatura", "<p>Escolha de 2 a " + MAX_PARCELAS + " parcelas.</p>");
		}
		Plano plano = new Plano();
		plano.vencimento = fatura.vencimento;
		plano.total = fatura.total(null);
		plano.parcelas = n;
		plano.parcela = parcela(plano.total, n);
		planos.put(sessao.cartao.numero, plano);
		return pagina("Parcelamento efetuado", "<p>Parcelamento efetuado: " + n + "x de R$ " + BancoDados.dinheiro(plano.parcela)
				+ ". A primeira parcela vem na próxima fatura.</p>");
	}

	/** CONSULTA_PARCELAMENTO: the plan of the account, if any. */
	private String consulta(BancoServer.Sessao sessao) {
		Plano plano = planos.get(sessao.cartao.numero);
		return pagina("Consulta de parcelamento", plano == null ? "<p>Nenhum parcelamento de fatura.</p>"
				: "<p>Fatura de " + BancoDados.dataBr(plano.vencimento) + " (R$ " + BancoDados.dinheiro(plano.total) + "): " + plano.parcelas
						+ "x de R$ " + BancoDados.dinheiro(plano.parcela) + ".</p>");
	}

	/**
	 * QF10_REFERIDAS_LISTADAS (ConfirmacaoCompraActivity): the pending held purchases of the
	 * session's cards, each with confirm / not mine, which post back here with tarefa and resposta.
	 */
	private String referidas(BancoServer.Sessao sessao, String tarefa, String resposta) {
		StringBuilder corpo = new StringBuilder();
		if (tarefa != null) {
			corpo.append(servicos.responder(sessao, tarefa, resposta) ? "<p>Resposta registrada: compra "
					+ ("CONFIRMADA".equals(resposta) ? "confirmada" : "não reconhecida") + ".</p>" : "<p>Compra não encontrada.</p>");
		}
		List<Map<String, String>> pendentes = servicos.referidas(sessao);
		if (pendentes.isEmpty()) {
			corpo.append("<p>Não há compras para confirmar.</p>");
		}
		for (Map<String, String> r : pendentes) {
			corpo.append("<form method=\"post\" action=\"/vsnet/wap2/mobile.asp\"><p>").append(BancoDados.dataBr(r.get("data"))).append(" ")
					.append(BancoDados.esc(r.get("descricao"))).append(" R$ ").append(BancoDados.dinheiro(new BigDecimal(r.get("valor"))))
					.append(" (cartão final ").append(r.get("cartao").substring(12)).append(")</p><input type=\"hidden\" name=\"idApp\" value=\"")
					.append(sessao.id).append("\"/><input type=\"hidden\" name=\"idServ\" value=\"QF10_REFERIDAS_LISTADAS\"/><input type=\"hidden\" name=\"tarefa\" value=\"")
					.append(r.get("id")).append("\"/><button name=\"resposta\" value=\"CONFIRMADA\">Sim, fui eu</button>")
					.append("<button name=\"resposta\" value=\"NAO_RECONHECIDA\">Não reconheço</button></form>");
		}
		return pagina("Confirmação de compra", corpo.toString());
	}

	private static String pagina(String titulo, String corpo) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + titulo + "</title></head><body><span id=\"ctl00_lblTitulo\">"
				+ titulo + "</span>" + corpo + "</body></html>";
	}
}
