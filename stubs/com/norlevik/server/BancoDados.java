// Stand-in for the bank's card system (clients, cards, invoices, points, FAQ), which can't be had:
// the in-memory state of BancoServer, read at start from banco.json next to this file.
package com.norlevik.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BancoDados {

	static final String ARQUIVO = "stubs/com/norlevik/server/banco.json";

	List<Cliente> clientes;
	List<Cartao> cartoes;
	List<Fatura> faturas;
	List<JsonObject> faq;
	/** FAQ subjects: the icon (a glyph of the app's icon font) of each one (BancoAjuda). */
	Map<String, String> faqIcones;
	/** The documents served as PDF (terms of use, privacy policy), by file name: their lines. */
	Map<String, List<String>> documentos;
	Map<String, JsonElement> mobileAdm;
	/** Card catalogue and acquisition data (BancoPecaJa). */
	BancoPecaJa.Dados pecaJa;
	/** Street directory of ConsultarCep, by CEP (8 digits): rua, bairro, cidade, estado. */
	Map<String, Map<String, String>> ceps;
	/** Purchases held for the client's confirmation (confirmação de compra): id, cartao, data, descricao, valor. */
	List<Map<String, String>> referidas;

	static class Cliente {
		String cpf, nome, correntista;
		/** Contacts and mailing address of the client; the services change them. */
		String email, celular;
		Map<String, String> endereco;
	}

	static class Cartao {
		String numero, senha, cpf, titularidade, titular, bandeira, produto, status;
		/** Security code printed on the back (checked when the card is unblocked). */
		String cvv;
		BigDecimal limite, limiteSaque;
		int pontos;

		String getFinal() {
			return numero.substring(numero.length() - 4);
		}

		boolean isTitular() {
			return "T".equals(titularidade);
		}

		/** The number of the account's holder card, under which the invoices are kept. */
		String getConta() {
			return isTitular() ? numero : titular;
		}
	}

	static class Fatura {
		String cartao, vencimento, situacao;
		List<Lancamento> lancamentos;

		boolean isPaga() {
			return "PAGA".equals(situacao);
		}

		/** Sum of the entries, of one card when finalCartao is given, else of all. */
		BigDecimal total(String finalCartao) {
			BigDecimal soma = BigDecimal.ZERO;
			for (Lancamento l : lancamentos) {
				if (finalCartao == null || finalCartao.equals(l.finalCartao)) {
					soma = soma.add(l.valor);
				}
			}
			return soma;
		}
	}

	static class Lancamento {
		String data, descricao;
		BigDecimal valor;
		@com.google.gson.annotations.SerializedName("final")
		String finalCartao;
	}

	/** Reads banco.json from the classpath next to this class, else from the project's stubs/ dir. */
	static BancoDados carregar() throws IOException {
		InputStream in = BancoDados.class.getResourceAsStream("banco.json");
		if (in == null) {
			in = new FileInputStream(ARQUIVO);
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, BancoDados.class);
		}
	}

	Cartao cartao(String numero) {
		for (Cartao c : cartoes) {
			if (c.numero.equals(numero)) {
				return c;
			}
		}
		return null;
	}

	Cliente cliente(String cpf) {
		for (Cliente c : clientes) {
			if (c.cpf.equals(cpf)) {
				return c;
			}
		}
		return null;
	}

	/** The cards a login sees: a holder sees the account's cards, an additional only its own. */
	List<Cartao> cartoesVisiveis(Cartao logado) {
		List<Cartao> lista = new ArrayList<Cartao>();
		for (Cartao c : cartoes) {
			if (c == logado || (logado.isTitular() && logado.numero.equals(c.getConta()) && !"CANCELADO".equals(c.status))) {
				lista.add(c);
			}
		}
		return lista;
	}

	List<Fatura> faturas(String conta) {
		List<Fatura> lista = new ArrayList<Fatura>();
		for (Fatura f : faturas) {
			if (f.cartao.equals(conta)) {
				lista.add(f);
			}
		}
		return lista;
	}

	/**
	 * The points program of a holder card, on the home and the points screen alike: the balance, and
	 * as "to release" one point per real spent in the open invoice; nothing expires.
	 */
	JsonObject programaPonto(Cartao titular) {
		BigDecimal aberta = BigDecimal.ZERO;
		for (Fatura f : faturas(titular.numero)) {
			if ("ABERTA".equals(f.situacao)) {
				aberta = aberta.add(f.total(null));
			}
		}
		JsonObject programa = new JsonObject();
		programa.addProperty("nome_programa_recompensas", "NORLEVIK PONTOS");
		programa.addProperty("codigo_programa_recompensas", 1);
		programa.addProperty("saldo_atual", titular.pontos);
		programa.addProperty("saldo_liberar", aberta.setScale(0, RoundingMode.DOWN).intValue());
		programa.addProperty("saldo_expirar", 0);
		return programa;
	}

	/** The invoice to pay: the oldest closed unpaid one, else the open one. Null when there is none. */
	Fatura faturaAtual(String conta) {
		Fatura atual = null;
		for (Fatura f : faturas(conta)) {
			if (!f.isPaga() && (atual == null || "ABERTA".equals(atual.situacao)
					|| ("FECHADA".equals(f.situacao) && f.vencimento.compareTo(atual.vencimento) < 0))) {
				atual = f;
			}
		}
		return atual;
	}

	/**
	 * Limit still free: the card's limit less what it spent in unpaid invoices; an additional card is
	 * also held to what is free on its holder's card.
	 */
	BigDecimal limiteDisponivel(Cartao c) {
		BigDecimal gasto = BigDecimal.ZERO;
		for (Fatura f : faturas(c.getConta())) {
			if (!f.isPaga()) {
				gasto = gasto.add(f.total(c.isTitular() ? null : c.getFinal()));
			}
		}
		BigDecimal livre = c.limite.subtract(gasto);
		return c.isTitular() ? livre : livre.min(limiteDisponivel(cartao(c.titular)));
	}

	// ---------------------------------------------------------------- formats shared by the services

	/** The opaque id the app sends back as id_cartao (its part before the "-" names the card in the app's logs). */
	static String idCartao(Cartao c) {
		String hex = sha256("cartao:" + c.numero);
		return hex.substring(0, 8).toUpperCase(Locale.ROOT) + "-" + hex.substring(8, 40);
	}

	/** The SHA-256 of the text in lowercase hex. */
	static String sha256(String texto) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 5162920012345678 -> "5162.92XX.XXXX.5678" */
	static String mascara(Cartao c) {
		return c.numero.substring(0, 4) + "." + c.numero.substring(4, 6) + "XX.XXXX." + c.getFinal();
	}

	/** 1234.5 -> "1.234,50" */
	static String dinheiro(BigDecimal valor) {
		return String.format(Locale.forLanguageTag("pt-BR"), "%,.2f", valor);
	}

	/** "2026-02-10" -> "10/02/2026" */
	static String dataBr(String iso) {
		return iso.substring(8, 10) + "/" + iso.substring(5, 7) + "/" + iso.substring(0, 4);
	}

	/** Text for HTML and XML (null as empty). */
	static String esc(String texto) {
		return texto == null ? "" : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
