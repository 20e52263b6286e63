// Stand-in for the bank's card-account APIs behind the home, the invoices and the limits, which
// can't be had: the timeline of the holder and of an additional card, the invoice PDF, the payment
// slip (boleto), the installment purchases and the additional card's limits, all computed from
// the cards and invoices of BancoDados (banco.json). Owned by BancoServer, which resolves the
// session ("ID" of the request = the ids of the menu item OBTERATRIBUTO) before calling here.
//
// Rules: an invoice closes 10 days before its due date and the best purchase day is the day after
// the closing of the open invoice; "atual" is the most recent closed invoice (FECHADA or PAGA) and
// "proxima" the open one (an empty one a month after the last when none is open); an invoice total
// is the sum of its entries; a paid invoice counts as paid on its due date; the payment slip is
// for the oldest closed unpaid invoice; an entry "DESCRICAO kk/nn" is installment kk of nn, and
// installment j falls j-kk months after it.
package com.norlevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BancoFatura {

	static final int DIAS_FECHAMENTO = 10;
	static final BigDecimal PERCENTUAL_MINIMO = new BigDecimal("0.15");
	static final String NAO_LOCALIZADA = "NAO LOCALIZADA FATURA";
	static final String FATURA_NAO_DISPONIVEL = "Fatura não disponível.";
	private static final String BANCO_BOLETO = "999";
	private static final LocalDate BASE_FATOR = LocalDate.of(1997, 10, 7);
	private static final Pattern PARCELA = Pattern.compile("^(.*?)\\s*(\\d{2})/(\\d{2})$");

	private final BancoDados banco;

	BancoFatura(BancoDados banco) {
		this.banco = banco;
	}

	// ---------------------------------------------------------------- operations

	/** ObterTimelineNorlevikAsync: the card of id_cartao ("" = the logged one) of a holder's login. */
	String timeline(BancoServer.Pedido p) {
		BancoDados.Cartao cartao = cartaoDoPedido(p);
		if (cartao == null) {
			return falha("cartoes", 401, "Sessao Finalizada").toString();
		}
		String conta = cartao.getConta();
		BancoDados.Fatura atual = ultimaFechada(conta);
		BancoDados.Fatura proxima = aberta(conta);
		JsonObject r = new JsonObject();
		r.add("status_servico", sucesso("cartoes", "limites", "fatura_resumo", "historico_autorizacao",
				"fatura_norlevik", "programa_ponto", "data_melhor_compra"));
		r.add("cartoes", cartoes(p.sessao.cartao));
		r.add("limites", limites(cartao));
		JsonObject melhor = new JsonObject();
		melhor.addProperty("data_melhor_compra", iso(melhorDataCompra(proxima)));
		r.add("data_melhor_compra", melhor);
		JsonObject faturas = new JsonObject();
		if (atual != null) {
			faturas.add("atual", fatura(atual, "fechada"));
		}
		faturas.add("proxima", fatura(proxima, "aberta"));
		r.add("faturas", faturas);
		r.add("fatura_resumo", resumo(atual, proxima));
		r.add("historico_autorizacoes", historico(cartao, atual, proxima, false));
		r.add("programa_ponto", banco.programaPonto(banco.cartao(conta)));
		return r.toString();
	}

	/** ObterTimelineAdicionalNorlevik: the logged additional card, in the legacy block format. */
	String timelineAdicional(BancoServer.Pedido p) {
		if (p.sessao == null) {
			return falha("cartoes", 401, "Sessao Finalizada").toString();
		}
		BancoDados.Cartao cartao = p.sessao.cartao;
		String conta = cartao.getConta();
		BancoDados.Fatura atual = ultimaFechada(conta);
		BancoDados.Fatura proxima = aberta(conta);
		JsonObject r = new JsonObject();
		r.add("status_servico", sucesso("cartoes", "limites", "fatura_norlevik", "historico_autorizacao"));
		r.add("cartoes", cartoes(cartao));
		r.add("adicional_limites", limitesEmCentavos(cartao));
		JsonObject faturas = new JsonObject();
		if (atual != null) {
			faturas.add("atual", faturaAdicional(atual, cartao));
		}
		faturas.add("proxima", faturaAdicional(proxima, cartao));
		r.add("adicional_faturas", faturas);
		r.add("historico_autorizacoes", historico(cartao, atual, proxima, true));
		return r.toString();
	}

	/** ObterFaturaPDFNorlevikHistorico: the closed invoice due in data_fatura_fechada (yyyy-MM), as a PDF. */
	String faturaPdf(BancoServer.Pedido p) {
		BancoDados.Cartao cartao = cartaoDoPedido(p);
		if (cartao == null) {
			return falha("faturas_boleto", 401, "Sessao Finalizada").toString();
		}
		String mes = String.valueOf(p.get("data_fatura_fechada"));
		BancoDados.Fatura fatura = null;
		for (BancoDados.Fatura f : ordenadas(cartao.getConta())) {
			if (!"ABERTA".equals(f.situacao) && f.vencimento.startsWith(mes + "-")) {
				fatura = f;
			}
		}
		if (fatura == null) {
			return falha("faturas_boleto", 422, FATURA_NAO_DISPONIVEL).toString();
		}
		JsonObject historico = new JsonObject();
		historico.addProperty("fatura_extrato", Base64.getEncoder().encodeToString(pdf(cartao, fatura)));
		JsonObject r = new JsonObject();
		r.add("historico", historico);
		r.add("status_servico", sucesso("faturas_boleto"));
		return r.toString();
	}

	/** ObterFaturaPDFNorlevik: the payment slip of the oldest closed unpaid invoice of the card's account. */
	String boleto(BancoServer.Pedido p) {
		BancoDados.Cartao cartao = cartaoDoPedido(p);
		if (cartao == null) {
			return falha("faturas_boleto", 401, "Sessao Finalizada").toString();
		}
		BancoDados.Fatura fatura = aPagar(cartao.getConta());
		if (fatura == null) {
			return falha("faturas_boleto", 422, NAO_LOCALIZADA).toString();
		}
		BigDecimal total = total(fatura, null);
		String barras = codigoBarras(cartao, fatura, total);
		JsonObject detalhe = new JsonObject();
		detalhe.addProperty("codigo_barra", barras);
		detalhe.addProperty("linha_digitavel", linhaDigitavel(barras));
		detalhe.addProperty("total_boleto", valor(total));
		detalhe.addProperty("pagamento_minimo", valor(minimo(total)));
		detalhe.addProperty("nosso_numero", barras.substring(19, 30));
		detalhe.addProperty("numero_documento", barras.substring(19, 30));
		detalhe.addProperty("data_documento", iso(fechamento(fatura)));
		detalhe.addProperty("data_processamento", iso(fechamento(fatura)));
		detalhe.addProperty("data_maxima_vencimento", fatura.vencimento);
		detalhe.addProperty("especie_moeda", "R$");
		detalhe.addProperty("especie_documento", "DM");
		detalhe.addProperty("aceite_documento", "N");
		detalhe.addProperty("codigo_carteira", "109");
		detalhe.addProperty("local_pagamento", "Pagável em qualquer banco até o vencimento");
		JsonObject pagador = new JsonObject();
		BancoDados.Cliente cliente = banco.cliente(banco.cartao(cartao.getConta()).cpf);
		pagador.addProperty("nome_pagador", cliente.nome);
		pagador.addProperty("cpf_pagador", cliente.cpf);
		JsonObject beneficiario = new JsonObject();
		beneficiario.addProperty("nome_beneficiario", "NORLEVIK CARTOES");
		beneficiario.addProperty("codigo_banco_beneficiario", BANCO_BOLETO);
		JsonObject boleto = new JsonObject();
		boleto.add("DetalheBoleto", detalhe);
		boleto.add("BeneficiarioBoleto", beneficiario);
		boleto.add("PagadorBoleto", pagador);
		JsonObject faturas = new JsonObject();
		faturas.add("atual", fatura(fatura, "fechada"));
		JsonObject r = new JsonObject();
		r.add("status_servico", sucesso("faturas_boleto"));
		r.add("cartoes", cartoes(p.sessao.cartao));
		r.add("faturas", faturas);
		r.add("fatura_resumo", resumo(fatura, aberta(cartao.getConta())));
		r.add("boleto", boleto);
		return r.toString();
	}

	/** ObterComprasParceladasNorlevik: the installments due month by month from mes_inicio to mes_fim (yyyy-MM). */
	String comprasParceladas(BancoServer.Pedido p) {
		BancoDados.Cartao cartao = cartaoDoPedido(p);
		if (cartao == null) {
			return falha("compras_parceladas", 401, "Sessao Finalizada").toString();
		}
		YearMonth de = YearMonth.parse(p.get("mes_inicio"));
		YearMonth ate = YearMonth.parse(p.get("mes_fim"));
		String conta = cartao.getConta();
		int diaVencimento = LocalDate.parse(ordenadas(conta).get(0).vencimento).getDayOfMonth();
		// The last stored installment of each series: "descricao|nn|final" -> entry and its due month.
		Map<String, Object[]> series = new LinkedHashMap<String, Object[]>();
		for (BancoDados.Fatura f : ordenadas(conta)) {
			for (BancoDados.Lancamento l : f.lancamentos) {
				Matcher m = PARCELA.matcher(l.descricao);
				if (m.matches() && (cartao.isTitular() || cartao.getFinal().equals(l.finalCartao))) {
					series.put(m.group(1) + "|" + m.group(3) + "|" + l.finalCartao,
							new Object[] { l, YearMonth.parse(f.vencimento.substring(0, 7)), m });
				}
			}
		}
		JsonArray meses = new JsonArray();
		for (YearMonth mes = de; !mes.isAfter(ate); mes = mes.plusMonths(1)) {
			Map<String, JsonObject> porCartao = new LinkedHashMap<String, JsonObject>();
			BigDecimal totalMes = BigDecimal.ZERO;
			for (Object[] s : series.values()) {
				BancoDados.Lancamento l = (BancoDados.Lancamento) s[0];
				Matcher m = (Matcher) s[2];
				long passo = ChronoUnit.MONTHS.between((YearMonth) s[1], mes);
				long parcela = Integer.parseInt(m.group(2)) + passo;
				if (parcela < 1 || parcela > Integer.parseInt(m.group(3))) {
					continue;
				}
				BancoDados.Cartao dono = cartaoDaConta(conta, l.finalCartao);
				JsonObject doCartao = porCartao.get(l.finalCartao);
				if (doCartao == null) {
					doCartao = new JsonObject();
					doCartao.addProperty("nome_titular", banco.cliente(dono.cpf).nome);
					doCartao.addProperty("numero_cartao", BancoDados.mascara(dono));
					doCartao.addProperty("sinal_total_lancamentos_cartao", "+");
					doCartao.addProperty("total_lancamentos_cartao", 0d);
					doCartao.add("detalhe_lancamentos", new JsonArray());
					porCartao.put(l.finalCartao, doCartao);
				}
				JsonObject detalhe = new JsonObject();
				detalhe.addProperty("data_movimentacao", LocalDate.parse(l.data).plusMonths(passo)
						.format(DateTimeFormatter.ofPattern("MM-dd")));
				detalhe.addProperty("descricao_lancamento",
						String.format("%s %02d/%s", m.group(1), parcela, m.group(3)));
				detalhe.addProperty("sinal_valor_lancamento", "+");
				detalhe.addProperty("valor_lancamento", l.valor);
				doCartao.getAsJsonArray("detalhe_lancamentos").add(detalhe);
				doCartao.addProperty("total_lancamentos_cartao",
						l.valor.add(doCartao.get("total_lancamentos_cartao").getAsBigDecimal()));
				totalMes = totalMes.add(l.valor);
			}
			if (!porCartao.isEmpty()) {
				JsonObject doMes = new JsonObject();
				doMes.addProperty("data_vencimento", iso(mes.atDay(Math.min(diaVencimento, mes.lengthOfMonth()))));
				doMes.addProperty("sinal_total_mes", "+");
				doMes.addProperty("total_mes", totalMes);
				JsonArray relacao = new JsonArray();
				for (JsonObject c : porCartao.values()) {
					relacao.add(c);
				}
				doMes.add("relacao_compras_parceladas", relacao);
				meses.add(doMes);
			}
		}
		JsonObject compras = new JsonObject();
		compras.addProperty("mes_inicial", de.toString());
		compras.addProperty("mes_final", ate.toString());
		compras.add("cabecalho_lancamentos", new JsonArray());
		compras.add("lancamentos", meses);
		JsonObject r = new JsonObject();
		r.add("compras_parceladas", compras);
		r.add("status_servico", sucesso("compras_parceladas"));
		return r.toString();
	}

	/** ObterLimitesAdicionalNorlevik: the limits of the logged additional card, in cents. */
	String limitesAdicional(BancoServer.Pedido p) {
		JsonObject r = new JsonObject();
		if (p.sessao == null || p.sessao.cartao.isTitular()) {
			r.addProperty("codigo", "000");
			r.addProperty("mensagem", p.sessao == null ? "Sessao Finalizada." : "Consulta disponível apenas para cartão adicional.");
			return r.toString();
		}
		r.add("limites", limitesEmCentavos(p.sessao.cartao));
		return r.toString();
	}

	// ---------------------------------------------------------------- legacy statement (XML)

	/** The card each session chose on the legacy statement screen (its step A), for step B. */
	private final Map<String, BancoDados.Cartao> cartaoExtrato = new java.util.HashMap<String, BancoDados.Cartao>();

	/** UniversalDirect MENUUSABILIDADE: the links of the legacy screens, the statement's among them. */
	String usabilidade(BancoServer.Pedido p) {
		return xml("RESPOSTA", xml("DADOS", xml("LINKS", link(p, "FATURAILIO", "CARTCRED_FATURA_PDF"))));
	}

	/**
	 * The cards of the statement (FATURAILIO). The legacy screen reads them by position: an
	 * additional card's children come between line breaks, a holder's packed.
	 */
	String extratoCartoes(BancoServer.Pedido p) {
		List<String> cartoes = new ArrayList<String>();
		for (BancoDados.Cartao c : banco.cartoesVisiveis(p.sessao.cartao)) {
			String logado = c == p.sessao.cartao ? "S" : "N";
			String imagem = "/imagens/" + "mobile_" + c.numero.substring(0, 6) + "_000.jpg";
			cartoes.add(p.sessao.cartao.isTitular()
					? "<CARTAO>" + el("NOMECARTAO", c.produto) + el("FINALCARTAO", c.getFinal()) + el("IMG_CARTAO", imagem)
							+ el("VALORCARTAO", BancoDados.idCartao(c)) + el("CODPRODUTO", c.numero.substring(0, 6)) + el("CARTAO_LOGADO", logado) + "</CARTAO>"
					: xml("CARTAO", el("FINALCARTAO", c.getFinal()), el("NOMECARTAO", c.produto), el("IMG_CARTAO", imagem),
							el("VALORCARTAO", BancoDados.idCartao(c)), el("CARTAO_LOGADO", logado)));
		}
		return xml("RESPOSTA", xml("DADOS", xml("CARTOES", cartoes.toArray(new String[0])),
				xml("LINKS", link(p, "FATURAPASSOA", null))));
	}

	/** Step A (cartaoId = the card's VALORCARTAO): the previous, current and next invoice of the card. */
	String extratoDatas(BancoServer.Pedido p) {
		BancoDados.Cartao cartao = null;
		for (BancoDados.Cartao c : banco.cartoesVisiveis(p.sessao.cartao)) {
			if (BancoDados.idCartao(c).equals(p.pStr.get("cartaoId"))) {
				cartao = c;
			}
		}
		if (cartao == null) {
			return xml("RESPOSTA", xml("DADOS", "<ERRO DESCRICAO=\"Cartao nao encontrado\"/>"));
		}
		cartaoExtrato.put(p.sessao.id, cartao);
		BancoDados.Fatura proxima = aberta(cartao.getConta());
		BancoDados.Fatura atual = ultimaFechada(cartao.getConta());
		atual = atual == null ? proxima : atual;
		BancoDados.Fatura antes = anterior(atual);
		List<String> dados = new ArrayList<String>();
		dados.add(link(p, "FATURAPASSOB", null));
		if (antes != null) {
			dados.add(el("DATAANTERIOR", BancoDados.dataBr(antes.vencimento)));
			dados.add(el("VALORDATAANTERIOR", mesAno(antes)));
		}
		dados.add(el("DATAATUAL", BancoDados.dataBr(atual.vencimento)));
		dados.add(el("VALORDATAATUAL", mesAno(atual)));
		dados.add(el("DATAPROXIMAFATURA", BancoDados.dataBr(proxima.vencimento)));
		dados.add(el("VALORDATAPROXIMAFATURA", mesAno(proxima)));
		return xml("RESPOSTA", xml("DADOS", dados.toArray(new String[0])));
	}

	/**
	 * Step B (cartaoId = MMyyyy of the due date + 1/2/3 previous/current/next, 0 a PDF month): the
	 * invoice in the flat element sequence the legacy screen walks by position.
	 */
	String extratoFatura(BancoServer.Pedido p) {
		BancoDados.Cartao cartao = cartaoExtrato.get(p.sessao.id);
		String mes = String.valueOf(p.pStr.get("cartaoId"));
		BancoDados.Fatura f = null;
		if (cartao != null && mes.length() == 7) {
			for (BancoDados.Fatura o : ordenadas(cartao.getConta())) {
				if (mesAno(o).equals(mes.substring(0, 6))) {
					f = o;
				}
			}
			if (f == null && mes.substring(0, 6).equals(mesAno(aberta(cartao.getConta())))) {
				f = aberta(cartao.getConta());
			}
		}
		String cabecalho = xml("CABECALHO", el("COD_RETORNO", "00"));
		if (f == null) {
			return xml("RESPOSTA", cabecalho, xml("DADOS", el("MENSAGEM", "Fatura nao disponivel"), el("URL", "-")));
		}
		String so = cartao.isTitular() ? null : cartao.getFinal();
		BancoDados.Fatura antes = anterior(f);
		BigDecimal total = total(f, so);
		BigDecimal totalAntes = total(antes, so);
		String pago = BancoDados.dinheiro(antes != null && antes.isPaga() ? totalAntes : BigDecimal.ZERO);
		List<String> dados = new ArrayList<String>();
		dados.add(el("NOMECARTAO", cartao.produto));
		dados.add(el("NUMEROFINALCARTAO", cartao.getFinal()));
		dados.add(el("NOMETITULAR", banco.cliente(cartao.cpf).nome));
		dados.add(el("DATAFATURA", BancoDados.dataBr(f.vencimento)));
		dados.add(xml("RESUMOFATURA", el("VALORFATURAANTERIOR", BancoDados.dinheiro(totalAntes)), el("SINAL_VALORFATURAANTERIOR", "+"),
				el("VALORCREDITOSEPGTOS", pago), el("TOTALFATURANACIONAL", BancoDados.dinheiro(total)), el("SINAL_TOTALFATURANACIONAL", "+"),
				el("DATACOTACAODOLAR", BancoDados.dataBr(iso(fechamento(f)))), el("DESPESASINTERNACIONAIS", "0,00"), el("VALORDODOLAR", "0,00"),
				el("TOTALFATURANACINTER", BancoDados.dinheiro(total)), el("SINAL_TOTALFATURANACINTER", "+"), el("PGTOMINIMO", BancoDados.dinheiro(minimo(total))),
				el("VALORDEBITOSDESPESAS", BancoDados.dinheiro(total)), el("DESPINTERNACIONAISUS", "0,00")));
		dados.add("<INDMOVIMENTACAO>" + el("DESCRICAO", "MOVIMENTAÇÕES NACIONAIS EM R$") + "</INDMOVIMENTACAO>");
		for (BancoDados.Cartao c : cartoesDaFatura(f)) {
			if (so != null && !so.equals(c.getFinal())) {
				continue;
			}
			if (c.isTitular()) {
				// the holder's entries come first, without a name
			} else {
				dados.add(el("NOMEADICIONAL", banco.cliente(c.cpf).nome));
				dados.add(el("NUMEROCARTAO", c.getFinal()));
			}
			for (BancoDados.Lancamento l : f.lancamentos) {
				if (c.getFinal().equals(l.finalCartao)) {
					dados.add(el("DIAMOVIMENTACAO", l.data.substring(8, 10)));
					dados.add(el("MESMOVIMENTACAO", l.data.substring(5, 7)));
					dados.add(el("DESCRICAO", l.descricao));
					dados.add(el("VALORCREDITO", BancoDados.dinheiro(l.valor)));
					dados.add(el("SINALVALOR", "D"));
				}
			}
			dados.add("<DESCRICAO>" + el("DESCRICAOTOTALIZACAO", "TOTAL DO CARTAO FINAL " + c.getFinal()) + "</DESCRICAO>");
			dados.add(el("VALORLANCAMENTOCREDITO", "0,00"));
			dados.add(el("VALORLANCAMENTODEBITO", BancoDados.dinheiro(total(f, c.getFinal()))));
		}
		dados.add(el("VALORLANCAMENTOCREDITO", "0,00"));
		dados.add(el("VALORLANCAMENTODEBITO", BancoDados.dinheiro(total)));
		return xml("RESPOSTA", cabecalho, xml("DADOS", dados.toArray(new String[0])));
	}

	private static String link(BancoServer.Pedido p, String op, String idServ) {
		return xml("LINK", idServ == null ? "" : el("ID_SERV", idServ), el("ACTION", "UniversalDirect"),
				el("ID", p.sessao.id), el("OP", op));
	}

	/** An element whose children stand between line breaks (empty parts are left out). */
	private static String xml(String nome, String... filhos) {
		StringBuilder b = new StringBuilder("<").append(nome).append('>');
		for (String filho : filhos) {
			if (!filho.isEmpty()) {
				b.append('\n').append(filho);
			}
		}
		return b.append("\n</").append(nome).append('>').toString();
	}

	private static String el(String nome, String texto) {
		return "<" + nome + ">" + BancoDados.esc(texto) + "</" + nome + ">";
	}

	/** "2026-02-10" -> "022026" */
	private static String mesAno(BancoDados.Fatura f) {
		return f.vencimento.substring(5, 7) + f.vencimento.substring(0, 4);
	}

	// ---------------------------------------------------------------- invoice rules

	/** The account's invoices, oldest due date first. */
	List<BancoDados.Fatura> ordenadas(String conta) {
		List<BancoDados.Fatura> lista = banco.faturas(conta);
		lista.sort(Comparator.comparing((BancoDados.Fatura f) -> f.vencimento));
		return lista;
	}

	/** The most recent closed invoice (FECHADA or PAGA), or null. */
	BancoDados.Fatura ultimaFechada(String conta) {
		BancoDados.Fatura ultima = null;
		for (BancoDados.Fatura f : ordenadas(conta)) {
			if (!"ABERTA".equals(f.situacao)) {
				ultima = f;
			}
		}
		return ultima;
	}

	/** The open invoice; when none is stored, an empty one due a month after the last one. */
	BancoDados.Fatura aberta(String conta) {
		List<BancoDados.Fatura> lista = ordenadas(conta);
		for (BancoDados.Fatura f : lista) {
			if ("ABERTA".equals(f.situacao)) {
				return f;
			}
		}
		BancoDados.Fatura vazia = new BancoDados.Fatura();
		vazia.cartao = conta;
		vazia.situacao = "ABERTA";
		vazia.lancamentos = new ArrayList<BancoDados.Lancamento>();
		vazia.vencimento = iso(lista.isEmpty() ? LocalDate.now().plusMonths(1)
				: LocalDate.parse(lista.get(lista.size() - 1).vencimento).plusMonths(1));
		return vazia;
	}

	/** The invoice the payment slip is for: the oldest closed unpaid one, or null. */
	BancoDados.Fatura aPagar(String conta) {
		for (BancoDados.Fatura f : ordenadas(conta)) {
			if ("FECHADA".equals(f.situacao)) {
				return f;
			}
		}
		return null;
	}

	/** The invoice before f (by due date), or null. */
	BancoDados.Fatura anterior(BancoDados.Fatura f) {
		BancoDados.Fatura antes = null;
		for (BancoDados.Fatura o : ordenadas(f.cartao)) {
			if (o.vencimento.compareTo(f.vencimento) < 0) {
				antes = o;
			}
		}
		return antes;
	}

	static LocalDate fechamento(BancoDados.Fatura f) {
		return LocalDate.parse(f.vencimento).minusDays(DIAS_FECHAMENTO);
	}

	static LocalDate melhorDataCompra(BancoDados.Fatura aberta) {
		return fechamento(aberta).plusDays(1);
	}

	/** Sum of the entries, of one card when finalCartao is given. */
	static BigDecimal total(BancoDados.Fatura f, String finalCartao) {
		return f == null ? BigDecimal.ZERO : f.total(finalCartao).setScale(2, RoundingMode.HALF_UP);
	}

	static BigDecimal minimo(BigDecimal total) {
		return total.multiply(PERCENTUAL_MINIMO).setScale(2, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- answer parts

	/** The card of id_cartao among the cards the login sees; "" or absent is the logged card. */
	private BancoDados.Cartao cartaoDoPedido(BancoServer.Pedido p) {
		if (p.sessao == null) {
			return null;
		}
		String id = p.get("id_cartao");
		if (id == null || id.isEmpty()) {
			return p.sessao.cartao;
		}
		for (BancoDados.Cartao c : banco.cartoesVisiveis(p.sessao.cartao)) {
			if (BancoDados.idCartao(c).equals(id)) {
				return c;
			}
		}
		return null;
	}

	private BancoDados.Cartao cartaoDaConta(String conta, String finalCartao) {
		for (BancoDados.Cartao c : banco.cartoes) {
			if (conta.equals(c.getConta()) && c.getFinal().equals(finalCartao)) {
				return c;
			}
		}
		return banco.cartao(conta);
	}

	/** The cards of the login, the logged one first. */
	private JsonArray cartoes(BancoDados.Cartao logado) {
		List<BancoDados.Cartao> lista = new ArrayList<BancoDados.Cartao>(banco.cartoesVisiveis(logado));
		lista.remove(logado);
		lista.add(0, logado);
		JsonArray array = new JsonArray();
		for (BancoDados.Cartao c : lista) {
			JsonObject o = new JsonObject();
			o.addProperty("numero_cartao", BancoDados.mascara(c));
			o.addProperty("nome_cartao", c.produto);
			o.addProperty("id_cartao", BancoDados.idCartao(c));
			o.addProperty("codigo_produto", c.numero.substring(0, 6));
			o.addProperty("nome_cliente", banco.cliente(c.cpf).nome);
			o.addProperty("dn", c.numero.substring(0, 6));
			o.addProperty("bandeira_cartao", c.bandeira);
			o.addProperty("nome_titular", banco.cliente(banco.cartao(c.getConta()).cpf).nome);
			o.addProperty("id_cartao_titular", BancoDados.idCartao(banco.cartao(c.getConta())));
			JsonArray gradiente = new JsonArray();
			boolean master = "MASTERCARD".equals(c.bandeira);
			gradiente.add(cor(master ? 236 : 20, master ? 112 : 70, master ? 0 : 160));
			gradiente.add(cor(master ? 250 : 60, master ? 170 : 130, master ? 40 : 220));
			o.add("gradiente_cartao", gradiente);
			array.add(o);
		}
		return array;
	}

	private static JsonObject cor(int r, int g, int b) {
		JsonObject o = new JsonObject();
		o.addProperty("red", r);
		o.addProperty("green", g);
		o.addProperty("blue", b);
		return o;
	}

	private JsonObject limites(BancoDados.Cartao c) {
		BigDecimal disponivel = banco.limiteDisponivel(c).max(BigDecimal.ZERO);
		JsonObject o = new JsonObject();
		o.addProperty("id_cartao", BancoDados.idCartao(c));
		o.addProperty("numero_cartao", BancoDados.mascara(c));
		o.addProperty("tipo_limite", "convencional");
		o.addProperty("moeda", "BRL");
		o.addProperty("limite_credito_valor", c.limite);
		o.addProperty("limite_credito_sinal", "+");
		o.addProperty("limite_credito_disponivel_valor", disponivel);
		o.addProperty("limite_credito_disponivel_sinal", "+");
		o.addProperty("limite_credito_utilizado_valor", c.limite.subtract(disponivel));
		o.addProperty("limite_credito_utilizado_sinal", "+");
		o.addProperty("limite_cash_valor", c.limiteSaque.min(disponivel));
		o.addProperty("limite_cash_sinal", "+");
		o.addProperty("limite_unico_flag", "N");
		return o;
	}

	private JsonObject limitesEmCentavos(BancoDados.Cartao c) {
		BigDecimal disponivel = banco.limiteDisponivel(c).max(BigDecimal.ZERO);
		JsonObject o = new JsonObject();
		o.addProperty("org", "NORLEVIK");
		o.addProperty("nome_cartao", c.produto);
		o.addProperty("limite_gastos", centavos(c.limite));
		o.addProperty("limite_gasto_disponivel", centavos(disponivel));
		o.addProperty("limite_cash_nacional_total", centavos(c.limiteSaque));
		o.addProperty("limite_cash_nacional_total_disponivel", centavos(c.limiteSaque.min(disponivel)));
		return o;
	}

	/** A FaturaModel of the holder's format: the entries grouped by card, the holder's first. */
	private JsonObject fatura(BancoDados.Fatura f, String status) {
		BancoDados.Cartao titular = banco.cartao(f.cartao);
		BancoDados.Fatura anterior = anterior(f);
		BigDecimal total = total(f, null);
		JsonObject o = new JsonObject();
		o.addProperty("status_fatura", status);
		o.addProperty("nome_cartao", titular.produto);
		o.addProperty("numero_cartao", BancoDados.mascara(titular));
		o.addProperty("data_vencimento", f.vencimento);
		JsonObject saldo = new JsonObject();
		BigDecimal totalAnterior = total(anterior, null);
		boolean paga = anterior != null && anterior.isPaga();
		saldo.addProperty("sinal_total_fatura_anterior", "+");
		saldo.addProperty("total_fatura_anterior", valor(totalAnterior));
		saldo.addProperty("total_pagamento_fatura", valor(paga ? totalAnterior : BigDecimal.ZERO));
		saldo.addProperty("data_ultimo_pagamento", paga ? anterior.vencimento : "");
		JsonArray creditos = new JsonArray();
		if (paga) {
			JsonObject pagamento = new JsonObject();
			pagamento.addProperty("tipo_lancamento", "pagamento fatura");
			pagamento.addProperty("descricao_lancamento", "PAGAMENTO EFETUADO");
			pagamento.addProperty("data_lancamento", anterior.vencimento);
			pagamento.addProperty("sinal_lancamento", "-");
			pagamento.addProperty("moeda", "BRL");
			pagamento.addProperty("valor_lancamento", totalAnterior);
			creditos.add(pagamento);
		}
		saldo.add("creditos_pagamentos", creditos);
		o.add("saldo_fatura_anterior", saldo);
		JsonObject cabecalho = new JsonObject();
		cabecalho.addProperty("moeda", "BRL");
		cabecalho.addProperty("sinal_total_fatura", "+");
		cabecalho.addProperty("total_fatura", valor(total));
		cabecalho.addProperty("sinal_saldo_fatura_anterior", "+");
		cabecalho.addProperty("saldo_fatura_anterior", valor(totalAnterior.subtract(paga ? totalAnterior : BigDecimal.ZERO)));
		cabecalho.addProperty("sinal_total_lancamentos_nacionais", "+");
		cabecalho.addProperty("total_lancamentos_nacionais", valor(total));
		cabecalho.addProperty("sinal_total_lancamentos_internacionais", "+");
		cabecalho.addProperty("total_lancamentos_internacionais", "0.00");
		cabecalho.addProperty("sinal_total_encargos_servicos", "+");
		cabecalho.addProperty("total_encargos_servicos", "0.00");
		o.add("cabecalho_fatura", cabecalho);
		JsonArray nacionais = new JsonArray();
		for (BancoDados.Cartao c : cartoesDaFatura(f)) {
			JsonObject grupo = new JsonObject();
			grupo.addProperty("nome_cliente", banco.cliente(c.cpf).nome + " - Final " + c.getFinal());
			grupo.addProperty("status_titularidade", c.isTitular() ? "Titular" : "Adicional");
			grupo.addProperty("sinal_total_lancamentos_nacionais", "+");
			grupo.addProperty("total_lancamentos_nacionais", total(f, c.getFinal()));
			JsonArray lancamentos = new JsonArray();
			for (BancoDados.Lancamento l : f.lancamentos) {
				if (c.getFinal().equals(l.finalCartao)) {
					JsonObject e = new JsonObject();
					e.addProperty("data_lancamento", l.data.substring(5));
					e.addProperty("descricao_lancamento", l.descricao);
					e.addProperty("sinal_lancamento", "+");
					e.addProperty("valor_lancamento", l.valor);
					e.addProperty("moeda", "BRL");
					lancamentos.add(e);
				}
			}
			grupo.add("lancamentos", lancamentos);
			nacionais.add(grupo);
		}
		o.add("lancamentos_nacionais", nacionais);
		o.add("lancamentos_internacionais", new JsonArray());
		JsonObject encargos = new JsonObject();
		encargos.addProperty("sinal_total_encargos_servicos", "+");
		encargos.addProperty("total_encargos_servicos", 0d);
		encargos.add("total_encargos_servicos_detalhes", new JsonArray());
		o.add("total_encargos_servicos", encargos);
		JsonObject prazo40 = new JsonObject();
		prazo40.add("lancamentos", new JsonArray());
		o.add("lancamento_prazo_superior_40", prazo40);
		return o;
	}

	/** The account's cards with entries in f, the holder first. */
	private List<BancoDados.Cartao> cartoesDaFatura(BancoDados.Fatura f) {
		List<BancoDados.Cartao> lista = new ArrayList<BancoDados.Cartao>();
		for (BancoDados.Cartao c : banco.cartoes) {
			if (f.cartao.equals(c.getConta())) {
				for (BancoDados.Lancamento l : f.lancamentos) {
					if (c.getFinal().equals(l.finalCartao)) {
						lista.add(c.isTitular() ? 0 : lista.size(), c);
						break;
					}
				}
			}
		}
		return lista;
	}

	private JsonObject resumo(BancoDados.Fatura atual, BancoDados.Fatura proxima) {
		JsonObject o = new JsonObject();
		if (atual != null) {
			JsonObject fechada = info(atual);
			fechada.addProperty("data_fechamento_fatura_aberta", iso(fechamento(proxima)));
			o.add("fatura_fechada_resumo", fechada);
		}
		o.add("fatura_aberta_resumo", info(proxima));
		JsonObject pagamento = new JsonObject();
		pagamento.addProperty("debito_automatico", "nao");
		if (atual != null) {
			pagamento.addProperty("data_vencimento", atual.vencimento);
			pagamento.addProperty("total_fatura", valor(total(atual, null)));
			pagamento.addProperty("pagamento_minimo", valor(minimo(total(atual, null))));
		}
		o.add("pagamento_resumo", pagamento);
		JsonObject recebimento = new JsonObject();
		recebimento.addProperty("opcao_recebimento_fatura", "correio");
		o.add("recebimento_fatura", recebimento);
		return o;
	}

	private static JsonObject info(BancoDados.Fatura f) {
		BigDecimal total = total(f, null);
		JsonObject o = new JsonObject();
		o.addProperty("sinal_total_fatura", "+");
		o.addProperty("total_fatura", valor(total));
		o.addProperty("data_vencimento", f.vencimento);
		o.addProperty("data_fechamento_fatura", iso(fechamento(f)));
		o.addProperty("debito_automatico", "nao");
		o.addProperty("pagamento_minimo", valor(minimo(total)));
		return o;
	}

	/**
	 * The purchases of the card in the closed and open invoices, newest first; numbers as text
	 * for the holder (LancamentosModel), as numbers for an additional card (its own model).
	 */
	private JsonArray historico(BancoDados.Cartao cartao, BancoDados.Fatura atual, BancoDados.Fatura proxima, boolean numeros) {
		List<BancoDados.Lancamento> lista = new ArrayList<BancoDados.Lancamento>();
		for (BancoDados.Fatura f : new BancoDados.Fatura[] { atual, proxima }) {
			if (f != null) {
				for (BancoDados.Lancamento l : f.lancamentos) {
					if (cartao.getFinal().equals(l.finalCartao)) {
						lista.add(l);
					}
				}
			}
		}
		lista.sort(Comparator.comparing((BancoDados.Lancamento l) -> l.data).reversed());
		JsonArray array = new JsonArray();
		String nome = banco.cliente(cartao.cpf).nome;
		for (BancoDados.Lancamento l : lista) {
			Matcher m = PARCELA.matcher(l.descricao);
			JsonObject o = new JsonObject();
			o.addProperty("numero_referencia_autorizacao", String.format("%06d", Math.abs((l.data + l.descricao).hashCode()) % 1000000));
			o.addProperty("org", "NORLEVIK");
			o.addProperty("dn", cartao.numero.substring(0, 6));
			o.addProperty("nome_embos", nome);
			o.addProperty("data_do_registro", l.data + "T12:00:00");
			o.addProperty("data_processamento", l.data);
			o.addProperty("descricao_estabelecimento", l.descricao);
			o.addProperty("nome_estabelecimento", m.matches() ? m.group(1) : l.descricao);
			o.addProperty("sinal_origem", "+");
			o.addProperty("sinal_rs", "+");
			o.addProperty("sinal_us", "+");
			o.addProperty("moeda", "BRL");
			o.addProperty("tipo_operacao", "COMPRA");
			o.addProperty("tipo_pagamento", "CREDITO");
			o.addProperty("pais", "BR");
			o.addProperty("status_compra", "aprovada");
			o.addProperty("indicador_transacao", "NACIONAL");
			o.addProperty("indicador_parcelado", m.matches() ? "PARCELADO" : "A VISTA");
			o.addProperty("indicador_titular", cartao.isTitular() ? "TITULAR" : "ADICIONAL");
			o.addProperty("numero_cartao", BancoDados.mascara(cartao));
			o.addProperty("num_conta", cartao.getConta().substring(cartao.getConta().length() - 8));
			if (numeros) {
				o.addProperty("valor_transacao_rs", l.valor);
				o.addProperty("valor_transacao_us", 0d);
				o.addProperty("quantidade_parcelas", m.matches() ? Integer.parseInt(m.group(3)) : 1);
			} else {
				o.addProperty("valor_transacao_rs", valor(l.valor));
				o.addProperty("valor_transacao_us", "0.00");
				o.addProperty("quantidade_parcelas", m.matches() ? m.group(3) : "1");
				o.addProperty("ultimo_cartao", cartao.getFinal());
			}
			array.add(o);
		}
		return array;
	}

	/** An invoice in the additional card's block format (upper-case keys, Brazilian amounts). */
	private JsonObject faturaAdicional(BancoDados.Fatura f, BancoDados.Cartao cartao) {
		BancoDados.Fatura anterior = anterior(f);
		BigDecimal total = total(f, cartao.getFinal());
		JsonObject resumo = new JsonObject();
		resumo.addProperty("VALORFATURAANTERIOR", BancoDados.dinheiro(total(anterior, cartao.getFinal())));
		resumo.addProperty("VALORCREDITOSEPGTOS", BancoDados.dinheiro(anterior != null && anterior.isPaga() ? total(anterior, cartao.getFinal()) : BigDecimal.ZERO));
		resumo.addProperty("DESPESASINTERNACIONAIS", "0,00");
		resumo.addProperty("DESPINTERNACIONAISUS", "0,00");
		resumo.addProperty("TOTALFATURANACIONAL", BancoDados.dinheiro(total));
		resumo.addProperty("TOTALFATURANACINTER", BancoDados.dinheiro(total));
		resumo.addProperty("VALORDEBITOSDESPESAS", BancoDados.dinheiro(total));
		JsonArray lancamentos = new JsonArray();
		for (BancoDados.Lancamento l : f.lancamentos) {
			if (cartao.getFinal().equals(l.finalCartao)) {
				JsonObject e = new JsonObject();
				e.addProperty("DIAMOVIMENTACAO", l.data.substring(8, 10));
				e.addProperty("MESMOVIMENTACAO", l.data.substring(5, 7));
				e.addProperty("DESCRICAO", l.descricao);
				e.addProperty("SINALVALOR", "D");
				e.addProperty("VALORCREDITO", BancoDados.dinheiro(l.valor));
				e.addProperty("MOEDALOCAL", "BRL");
				lancamentos.add(e);
			}
		}
		JsonObject tipo = new JsonObject();
		tipo.addProperty("DESCRICAO", "MOVIMENTAÇÕES NACIONAIS");
		JsonObject bloco = new JsonObject();
		bloco.add("INDMOVIMENTACAO", tipo);
		bloco.addProperty("NOMEADICIONAL", banco.cliente(cartao.cpf).nome);
		bloco.addProperty("NUMEROCARTAO", cartao.getFinal());
		bloco.add("LANCAMENTOS", lancamentos);
		bloco.addProperty("VALORLANCAMENTOCREDITO", "0,00");
		bloco.addProperty("VALORLANCAMENTODEBITO", BancoDados.dinheiro(total));
		JsonArray blocos = new JsonArray();
		blocos.add(bloco);
		JsonObject dados = new JsonObject();
		dados.addProperty("NUMEROFINALCARTAO", cartao.getFinal());
		dados.addProperty("NOMETITULAR", banco.cliente(banco.cartao(f.cartao).cpf).nome);
		dados.addProperty("DATAFATURA", BancoDados.dataBr(f.vencimento));
		dados.add("RESUMOFATURA", resumo);
		dados.add("LANCAMENTOS_FATURA", blocos);
		JsonObject o = new JsonObject();
		o.add("DADOS", dados);
		return o;
	}

	// ---------------------------------------------------------------- payment slip

	/** The 44-digit bar code: bank, currency 9, check digit, due-date factor, amount, free field. */
	static String codigoBarras(BancoDados.Cartao cartao, BancoDados.Fatura f, BigDecimal total) {
		String nossoNumero = String.format("%011d", Math.abs((long) (f.cartao + f.vencimento).hashCode()) % 100000000000L);
		String campoLivre = ("109" + nossoNumero + f.cartao.substring(f.cartao.length() - 8) + "000").substring(0, 25);
		String semDv = BANCO_BOLETO + "9" + fatorVencimento(LocalDate.parse(f.vencimento))
				+ String.format("%010d", total.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact()) + campoLivre;
		return semDv.substring(0, 4) + dvModulo11(semDv) + semDv.substring(4);
	}

	/** Days from 1997-10-07; past 9999 the count starts again at 1000. */
	static String fatorVencimento(LocalDate vencimento) {
		long dias = ChronoUnit.DAYS.between(BASE_FATOR, vencimento);
		return String.format("%04d", dias < 1000 ? dias : (dias - 1000) % 9000 + 1000);
	}

	static int dvModulo11(String numero) {
		int soma = 0;
		int peso = 2;
		for (int i = numero.length() - 1; i >= 0; i--) {
			soma += (numero.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int dv = 11 - soma % 11;
		return dv == 0 || dv == 10 || dv == 11 ? 1 : dv;
	}

	static int dvModulo10(String numero) {
		int soma = 0;
		int peso = 2;
		for (int i = numero.length() - 1; i >= 0; i--) {
			int produto = (numero.charAt(i) - '0') * peso;
			soma += produto / 10 + produto % 10;
			peso = peso == 2 ? 1 : 2;
		}
		return (10 - soma % 10) % 10;
	}

	/** The payment code typed at the bank: three fields with their check digits, the bar code's digit, factor and amount. */
	static String linhaDigitavel(String barras) {
		String livre = barras.substring(19);
		String c1 = barras.substring(0, 4) + livre.substring(0, 5);
		String c2 = livre.substring(5, 15);
		String c3 = livre.substring(15, 25);
		c1 += dvModulo10(c1);
		c2 += dvModulo10(c2);
		c3 += dvModulo10(c3);
		return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
				+ c3.substring(0, 5) + "." + c3.substring(5) + " " + barras.charAt(4) + " " + barras.substring(5, 19);
	}

	// ---------------------------------------------------------------- invoice PDF

	/** A one-page PDF of the invoice: header, entries, total (written by {@link BancoAjuda#pdf}). */
	byte[] pdf(BancoDados.Cartao cartao, BancoDados.Fatura f) {
		BancoDados.Cartao titular = banco.cartao(f.cartao);
		List<String> linhas = new ArrayList<String>();
		linhas.add("Fatura " + titular.produto + " final " + titular.getFinal());
		linhas.add("Titular: " + banco.cliente(titular.cpf).nome);
		linhas.add("Fechamento: " + BancoDados.dataBr(iso(fechamento(f))) + "   Vencimento: " + BancoDados.dataBr(f.vencimento));
		linhas.add("");
		for (BancoDados.Lancamento l : f.lancamentos) {
			linhas.add(LocalDate.parse(l.data).format(DateTimeFormatter.ofPattern("dd/MM")) + "  final " + l.finalCartao
					+ "  " + l.descricao + "  R$ " + BancoDados.dinheiro(l.valor));
		}
		linhas.add("");
		linhas.add("Total da fatura: R$ " + BancoDados.dinheiro(total(f, null)) + "   Pagamento minimo: R$ " + BancoDados.dinheiro(minimo(total(f, null))));
		return BancoAjuda.pdf(linhas);
	}

	// ---------------------------------------------------------------- formats

	private static JsonObject sucesso(String... apis) {
		JsonArray mensagens = new JsonArray();
		for (String api : apis) {
			mensagens.add(mensagem(api, 200, "OK"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("sucesso", true);
		o.add("mensagens", mensagens);
		return o;
	}

	private static JsonObject falha(String api, int codigo, String texto) {
		JsonArray mensagens = new JsonArray();
		mensagens.add(mensagem(api, codigo, texto));
		JsonObject status = new JsonObject();
		status.addProperty("sucesso", false);
		status.add("mensagens", mensagens);
		JsonObject o = new JsonObject();
		o.add("status_servico", status);
		return o;
	}

	private static JsonElement mensagem(String api, int codigo, String texto) {
		JsonObject o = new JsonObject();
		o.addProperty("api", api);
		o.addProperty("codigo_resposta", codigo);
		o.addProperty("corpo_resposta", texto);
		return o;
	}

	static String iso(LocalDate data) {
		return data.toString();
	}

	/** 1234.5 -> "1234.50" */
	static String valor(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 2000.00 -> "200000" */
	static String centavos(BigDecimal v) {
		return v.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}
}
