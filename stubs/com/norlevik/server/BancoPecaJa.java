// Stand-in for the bank's card catalogue ("Peça Já") and card acquisition back office, which can't
// be had: the products of banco.json ("pecaJa") filtered, paged, detailed and compared; the lead
// form (cinco campos) that opens an acquisition; the client's registered data; the proposal and its
// judgement; and the CEP lookup (street directory "ceps", shared with the digital invoice). In memory,
// owned by BancoServer.
//
// Judgement of a proposal (ObterFormalizacaoAquisicaoNorlevik): "aprovado" when the main income
// of the proposal is at least the product's minimum income AND the applicant is 18 or older on the
// day of the formalization; otherwise "recusado", with the reason.
package com.norlevik.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlevik.validator.CPFValidate;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntSupplier;

public class BancoPecaJa {

	/** The "pecaJa" section of banco.json. */
	static class Dados {
		List<JsonObject> categorias, rendas, bandeiras, ocupacoes, profissoes, cadastros, contas;
		List<Produto> produtos;
		List<String> diasVencimento;
		JsonObject servicos;
	}

	static class Produto {
		String id_produto, descricao, bandeira, variante, primeira_anuidade, demais_anuidades, pontuacao,
				id_produto_gemeo, contrato;
		BigDecimal renda_minima;
		List<String> categorias;
		List<JsonObject> beneficios, incentivos, vantagens;
	}

	/** An acquisition opened by the lead form; proposta is filled by EnviarProposta. */
	static class Solicitacao {
		String id, nome, cpf, nascimento, celular, email, situacao;
		Produto produto;
		JsonObject proposta;
	}

	private static final int MAIORIDADE = 18;
	private final BancoDados banco;
	private final Function<String, BancoServer.Sessao> sessoes;
	private final IntSupplier porta;
	private final Map<String, Solicitacao> solicitacoes = new LinkedHashMap<String, Solicitacao>();
	private int proximoId = 1000;

	BancoPecaJa(BancoDados banco, Function<String, BancoServer.Sessao> sessoes, IntSupplier porta) {
		this.banco = banco;
		this.sessoes = sessoes;
		this.porta = porta;
	}

	// ---------------------------------------------------------------- catalogue

	String obterFiltro(BancoServer.Pedido p) {
		Dados d = banco.pecaJa;
		JsonObject filtros = new JsonObject();
		filtros.add("ListaCategoria", lista(d.categorias));
		filtros.add("ListaRenda", lista(d.rendas));
		filtros.add("ListaBandeira", lista(d.bandeiras));
		JsonObject r = new JsonObject();
		r.add("filtros", filtros);
		return r.toString();
	}

	/**
	 * Products whose minimum income fits the chosen bracket (renda_minima <= valor_renda), that have
	 * one of the categories (id_categoria "A; B") and the flag when given; then page pagina (from 0)
	 * of ocorrencia items.
	 */
	synchronized String obterProdutos(BancoServer.Pedido p) {
		List<String> categorias = new ArrayList<String>();
		for (String c : texto(p.get("id_categoria")).split(";")) {
			if (!c.trim().isEmpty()) {
				categorias.add(c.trim());
			}
		}
		BigDecimal renda = texto(p.get("valor_renda")).isEmpty() ? null : new BigDecimal(p.get("valor_renda").trim());
		String bandeira = texto(p.get("bandeira"));
		List<Produto> filtrados = new ArrayList<Produto>();
		for (Produto produto : banco.pecaJa.produtos) {
			boolean categoria = categorias.isEmpty();
			for (String c : categorias) {
				categoria |= produto.categorias.contains(c);
			}
			if (categoria && (renda == null || produto.renda_minima.compareTo(renda) <= 0)
					&& (bandeira.isEmpty() || bandeira.equalsIgnoreCase(produto.bandeira))) {
				filtrados.add(produto);
			}
		}
		int tamanho = Math.max(1, inteiro(p.get("ocorrencia"), 10));
		int inicio = Math.max(0, inteiro(p.get("pagina"), 0)) * tamanho;
		JsonArray produtos = new JsonArray();
		for (int i = inicio; i < Math.min(filtrados.size(), inicio + tamanho); i++) {
			produtos.add(resumo(filtrados.get(i)));
		}
		JsonObject r = new JsonObject();
		r.add("produtos", produtos);
		return r.toString();
	}

	String detalheProduto(BancoServer.Pedido p) {
		Produto produto = produto(p.get("id_produto"));
		JsonObject r = new JsonObject();
		if (produto == null) {
			r.add("status_servico", status(false, "Produto não encontrado: " + p.get("id_produto")));
			return r.toString();
		}
		JsonObject d = resumo(produto);
		d.addProperty("bandeira", produto.bandeira);
		d.addProperty("variante", produto.variante);
		d.addProperty("funcao", "CREDITO");
		d.addProperty("habilita_formulario", true);
		d.addProperty("id_produto_gemeo", texto(produto.id_produto_gemeo));
		String url = "http://127.0.0.1:" + porta.getAsInt() + "/" + produto.contrato;
		d.addProperty("contrato", "Leia o <a href=\"" + url + "\">contrato do cartão</a>.");
		JsonArray beneficios = new JsonArray();
		for (JsonObject b : produto.beneficios) {
			JsonObject o = new JsonObject();
			o.addProperty("titulo_beneficio", b.get("titulo").getAsString());
			o.addProperty("detalhes_beneficio", b.get("detalhe").getAsString());
			beneficios.add(o);
		}
		d.add("beneficios", beneficios);
		r.add("detalhe_produto", d);
		r.add("status_servico", status(true, null));
		return r.toString();
	}

	/** id_produto "101,103": two to four existing products, side by side. */
	String compararProdutos(BancoServer.Pedido p) {
		List<Produto> escolhidos = new ArrayList<Produto>();
		for (String id : texto(p.get("id_produto")).split(",")) {
			Produto produto = produto(id.trim());
			if (produto == null || escolhidos.contains(produto)) {
				escolhidos.clear();
				break;
			}
			escolhidos.add(produto);
		}
		JsonObject r = new JsonObject();
		if (escolhidos.size() < 2 || escolhidos.size() > 4) {
			r.add("status_servico", status(false, "Escolha de dois a quatro cartões existentes."));
			return r.toString();
		}
		String[] listas = { "anuidade", "renda_minima", "pontuacao", "beneficio", "incentivo", "vantagens" };
		JsonObject c = new JsonObject();
		for (String lista : listas) {
			c.add(lista, new JsonArray());
		}
		for (Produto produto : escolhidos) {
			JsonObject anuidade = cabecalho(produto);
			anuidade.addProperty("primeira_anuidade", produto.primeira_anuidade);
			anuidade.addProperty("segunda_anuidade", produto.demais_anuidades);
			c.getAsJsonArray("anuidade").add(anuidade);
			JsonObject renda = cabecalho(produto);
			renda.addProperty("renda", "R$ " + BancoDados.dinheiro(produto.renda_minima));
			c.getAsJsonArray("renda_minima").add(renda);
			JsonObject pontos = cabecalho(produto);
			pontos.addProperty("pontuacao", produto.pontuacao);
			c.getAsJsonArray("pontuacao").add(pontos);
			c.getAsJsonArray("beneficio").add(detalhes(produto, produto.beneficios, "beneficio", "Benefícios",
					"titulo_detalhes", "descricao_beneficio"));
			c.getAsJsonArray("incentivo").add(detalhes(produto, produto.incentivos, "incentivo", "Incentivos",
					"titulo_incentivo", "descricao_incentivo"));
			c.getAsJsonArray("vantagens").add(detalhes(produto, produto.vantagens, "vantagem", "Vantagens",
					"titulo_vantangem", "descricao_vantangem"));
		}
		r.add("produtos_comparados", c);
		r.add("status_servico", status(true, null));
		return r.toString();
	}

	// ---------------------------------------------------------------- identification

	/** Registered data of the logged card's holder: ID = a live session of that card. */
	String obterDadosComplementares(BancoServer.Pedido p) {
		BancoServer.Sessao sessao = p.get("ID") == null ? null : sessoes.apply(p.get("ID"));
		if (sessao == null || !sessao.deviceId.equals(p.get("deviceId"))
				|| !sessao.cartao.numero.equals(p.get("numero_cartao"))) {
			return dadosComplementares(null, "Sessão finalizada. Entre novamente com o seu cartão.");
		}
		return dadosComplementares(sessao.cartao.cpf, null);
	}

	/** Account holder: agência, conta, dígito and electronic password of an account of banco.json. */
	String validarAgenciaConta(BancoServer.Pedido p) {
		for (JsonObject conta : banco.pecaJa.contas) {
			if (conta.get("agencia").getAsString().equals(p.get("pAgencia"))
					&& conta.get("conta").getAsString().equals(p.get("pConta"))
					&& conta.get("dac").getAsString().equals(p.get("pDac"))) {
				return conta.get("senha").getAsString().equals(p.get("pSenha"))
						? dadosComplementares(conta.get("cpf").getAsString(), null)
						: dadosComplementares(null, "Senha eletrônica inválida.");
			}
		}
		return dadosComplementares(null, "Agência ou conta não encontrada.");
	}

	private String dadosComplementares(String cpf, String erro) {
		JsonObject r = new JsonObject();
		if (erro == null) {
			JsonObject cadastro = new JsonObject();
			for (JsonObject c : banco.pecaJa.cadastros) {
				if (c.get("cpf").getAsString().equals(cpf)) {
					cadastro = c;
				}
			}
			String[] campos = { "rg", "rg_expedidor", "rg_uf", "data_nascimento", "nacionalidade", "naturalidade_uf",
					"naturalidade_cidade", "nome_pai", "nome_mae", "sexo" };
			BancoDados.Cliente cliente = banco.cliente(cpf);
			String celular = texto(cliente.celular);
			JsonObject dados = new JsonObject();
			dados.addProperty("nome", cliente.nome);
			dados.addProperty("cpf", onzeDigitos(cpf));
			for (String campo : campos) {
				dados.addProperty(campo, cadastro.has(campo) ? cadastro.get(campo).getAsString() : "");
			}
			dados.addProperty("ddd_telefone", celular.length() > 2 ? celular.substring(0, 2) : "");
			dados.addProperty("telefone", celular.length() > 2 ? celular.substring(2) : "");
			dados.addProperty("email", texto(cliente.email));
			r.add("dados_complementares", dados);
		}
		r.add("status_servico", status(erro == null, erro));
		return r.toString();
	}

	// ---------------------------------------------------------------- acquisition

	/** The lead form (CincoCamposModel in "body"): opens an acquisition of the chosen product. */
	synchronized String formulario(BancoServer.Pedido p) {
		JsonObject f = JsonParser.parseString(texto(p.get("body")).isEmpty() ? "{}" : p.get("body")).getAsJsonObject();
		Solicitacao s = new Solicitacao();
		s.nome = campo(f, "nome");
		s.cpf = onzeDigitos(campo(f, "cpf"));
		s.nascimento = campo(f, "data_nascimento");
		s.celular = campo(f, "ddd_celular").replaceFirst("^00", "") + campo(f, "celular");
		s.email = campo(f, "email");
		s.produto = produto(campo(f, "id_produto"));
		String erro = s.nome.isEmpty() ? "Informe o nome." : !CPFValidate.verify(s.cpf) ? "CPF inválido."
				: data(s.nascimento) == null ? "Data de nascimento inválida."
				: !s.email.contains("@") ? "E-mail inválido." : s.produto == null ? "Produto não encontrado." : null;
		JsonObject r = new JsonObject();
		if (erro == null) {
			s.id = String.valueOf(proximoId++);
			solicitacoes.put(s.id, s);
			JsonObject formulario = new JsonObject();
			formulario.addProperty("id_aquisicao", s.id);
			r.add("formulario", formulario);
		}
		r.add("status_servico", status(erro == null, erro));
		return r.toString();
	}

	/** The open acquisitions of a CPF, with the occupation and profession lists of the form. */
	synchronized String obterAquisicao(BancoServer.Pedido p) {
		String cpf = onzeDigitos(texto(p.get("cpf")));
		JsonArray lista = new JsonArray();
		for (Solicitacao s : solicitacoes.values()) {
			if (s.cpf.equals(cpf) && s.situacao == null) {
				lista.add(solicitacao(s));
			}
		}
		JsonObject r = new JsonObject();
		if (lista.size() == 0) {
			JsonObject erro = new JsonObject();
			erro.addProperty("codigo", CPFValidate.verify(cpf) ? "SEM_SOLICITACAO" : "CPF_INVALIDO");
			erro.addProperty("mensagem", "Nenhuma contratação em aberto para este CPF.");
			r.add("solicitacoes", erro);
			return r.toString();
		}
		JsonObject profissoes = new JsonObject();
		profissoes.add("ListaProfissao", lista(banco.pecaJa.profissoes));
		profissoes.add("ListaOcupacao", lista(banco.pecaJa.ocupacoes));
		JsonArray containers = new JsonArray();
		containers.add(profissoes);
		r.add("solicitacoes", lista);
		r.add("profissoes", containers);
		return r.toString();
	}

	/** The proposal (dados_proposta) of an open acquisition: kept, and answered with the options. */
	synchronized String enviarProposta(BancoServer.Pedido p) {
		Solicitacao s = solicitacoes.get(texto(p.get("id_aquisicao")));
		JsonObject proposta = null;
		try {
			proposta = JsonParser.parseString(texto(p.get("dados_proposta"))).getAsJsonObject();
		} catch (RuntimeException invalida) {
			// stays null: refused below
		}
		String erro = s == null || s.situacao != null ? "Contratação não encontrada."
				: proposta == null || !completa(proposta) ? "Dados da proposta incompletos." : null;
		JsonObject retorno = new JsonObject();
		if (erro != null) {
			retorno.addProperty("codigo", "PROPOSTA_INVALIDA");
			retorno.addProperty("mensagem", erro);
		} else {
			s.proposta = proposta;
			JsonObject resposta = new JsonObject();
			resposta.addProperty("mensagem_confirmacao", "Proposta " + s.id + " recebida.");
			retorno.add("RespostaProposta", resposta);
			JsonArray dias = new JsonArray();
			for (String dia : banco.pecaJa.diasVencimento) {
				JsonObject o = new JsonObject();
				o.addProperty("data", dia);
				dias.add(o);
			}
			retorno.add("ListaDiasVencimento", dias);
			for (Map.Entry<String, JsonElement> servico : banco.pecaJa.servicos.entrySet()) {
				retorno.add(servico.getKey(), servico.getValue());
			}
		}
		JsonObject r = new JsonObject();
		r.add("retorno_operacao", retorno);
		return r.toString();
	}

	/** Judges the proposal by the rule at the top of this file; the acquisition is then closed. */
	synchronized String obterFormalizacao(BancoServer.Pedido p) {
		Solicitacao s = solicitacoes.get(texto(p.get("id_aquisicao")));
		JsonObject formalizacao = JsonParser.parseString(texto(p.get("dados_formalizacao")).isEmpty() ? "{}"
				: p.get("dados_formalizacao")).getAsJsonObject();
		JsonObject r = new JsonObject();
		if (s == null || s.proposta == null || s.situacao != null
				|| !banco.pecaJa.diasVencimento.contains(campo(formalizacao, "dia_vencimento"))) {
			r.add("status_servico", status(false, "Proposta não enviada ou dia de vencimento inválido."));
			return r.toString();
		}
		BigDecimal renda = valorBr(campo(s.proposta.getAsJsonArray("DadosProponentes").get(0).getAsJsonObject(),
				"valor_renda_principal"));
		int idade = Period.between(data(s.nascimento), LocalDate.now()).getYears();
		String motivo = idade < MAIORIDADE ? "Proponente menor de " + MAIORIDADE + " anos."
				: renda.compareTo(s.produto.renda_minima) < 0
						? "Renda abaixo da mínima do cartão (R$ " + BancoDados.dinheiro(s.produto.renda_minima) + ")." : null;
		s.situacao = motivo == null ? "aprovado" : "recusado";
		JsonObject retorno = new JsonObject();
		retorno.addProperty("mensagem", s.situacao);
		if (motivo != null) {
			retorno.addProperty("motivo", motivo);
		}
		r.add("retorno_formalizacao", retorno);
		return r.toString();
	}

	/** Address of a CEP of the street directory ("ceps"), {"endereco": {cep, rua, bairro, cidade, estado}}. */
	String consultarCep(BancoServer.Pedido p) {
		String cep = texto(p.get("cep")).replaceAll("[^0-9]", "");
		JsonObject r = new JsonObject();
		Map<String, String> achado = banco.ceps == null ? null : banco.ceps.get(cep);
		if (achado == null) {
			r.add("status_servico", status(false, "CEP não encontrado."));
		} else {
			JsonObject endereco = new Gson().toJsonTree(achado).getAsJsonObject();
			endereco.addProperty("cep", cep);
			r.add("endereco", endereco);
		}
		return r.toString();
	}

	// ---------------------------------------------------------------- helpers

	private Produto produto(String id) {
		for (Produto produto : banco.pecaJa.produtos) {
			if (produto.id_produto.equals(id)) {
				return produto;
			}
		}
		return null;
	}

	private static JsonObject resumo(Produto produto) {
		JsonObject o = new JsonObject();
		o.addProperty("id_produto", produto.id_produto);
		o.addProperty("descricao", produto.descricao);
		o.addProperty("renda_minima", produto.renda_minima.toPlainString());
		o.addProperty("primeira_anuidade", produto.primeira_anuidade);
		o.addProperty("demais_anuidades", produto.demais_anuidades);
		o.addProperty("pontuacao", produto.pontuacao);
		o.addProperty("url_imagem_menor", "img/" + produto.id_produto + "_p.png");
		o.addProperty("url_imagem_maior", "img/" + produto.id_produto + "_g.png");
		return o;
	}

	private static JsonObject cabecalho(Produto produto) {
		JsonObject o = new JsonObject();
		o.addProperty("id_produto", produto.id_produto);
		o.addProperty("descricao_produto", produto.descricao);
		o.addProperty("imagem", "img/" + produto.id_produto + "_p.png");
		return o;
	}

	private static JsonObject detalhes(Produto produto, List<JsonObject> itens, String tipo, String titulo,
			String chaveTitulo, String chaveDescricao) {
		JsonObject o = cabecalho(produto);
		o.addProperty("descricao_" + tipo, titulo);
		JsonArray lista = new JsonArray();
		for (JsonObject item : itens) {
			JsonObject d = new JsonObject();
			d.addProperty(chaveTitulo, item.get("titulo").getAsString() + ": ");
			d.addProperty(chaveDescricao, item.get("detalhe").getAsString() + "<br/>");
			lista.add(d);
		}
		o.add("detalhes", lista);
		return o;
	}

	private JsonObject solicitacao(Solicitacao s) {
		JsonObject cartao = new JsonObject();
		cartao.addProperty("codigo_cartao", s.produto.id_produto);
		cartao.addProperty("nome_cartao", s.produto.descricao);
		cartao.addProperty("renda_minima_cartao", s.produto.renda_minima.toPlainString());
		cartao.addProperty("primeira_anuidade", s.produto.primeira_anuidade);
		cartao.addProperty("demais_anuidades", s.produto.demais_anuidades);
		cartao.addProperty("url_plastico", "img/" + s.produto.id_produto + "_g.png");
		cartao.addProperty("url_pequena_cartao", "img/" + s.produto.id_produto + "_p.png");
		JsonObject o = new JsonObject();
		o.addProperty("id_aquisicao", s.id);
		o.addProperty("nome_completo", s.nome);
		o.addProperty("cpf", s.cpf);
		o.addProperty("data_nascimento", s.nascimento);
		o.addProperty("telefone_celular", s.celular);
		o.addProperty("email", s.email);
		o.add("dados_cartao", cartao);
		return o;
	}

	/** Proposal with the address, the document, the mother's name and an income. */
	private static boolean completa(JsonObject proposta) {
		try {
			JsonObject residencia = proposta.getAsJsonArray("DadosResidenciais").get(0).getAsJsonObject();
			JsonObject proponente = proposta.getAsJsonArray("DadosProponentes").get(0).getAsJsonObject();
			JsonObject documento = proposta.getAsJsonArray("DadosDocumento").get(0).getAsJsonObject();
			for (String c : new String[] { "cep_residencial", "logradouro_residencial", "numero_residencial",
					"cidade_residencial", "estado_residencial" }) {
				if (campo(residencia, c).isEmpty()) {
					return false;
				}
			}
			return !campo(documento, "numero_rg").isEmpty() && !campo(proponente, "nome_mae").isEmpty()
					&& valorBr(campo(proponente, "valor_renda_principal")).signum() > 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static JsonObject status(boolean sucesso, String mensagem) {
		JsonObject s = new JsonObject();
		s.addProperty("sucesso", sucesso);
		JsonArray mensagens = new JsonArray();
		if (mensagem != null) {
			JsonObject m = new JsonObject();
			m.addProperty("api", "pecaja");
			m.addProperty("codigo_resposta", 400);
			m.addProperty("corpo_resposta", mensagem);
			mensagens.add(m);
		}
		s.add("mensagens", mensagens);
		s.addProperty("data_requisicao", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()));
		return s;
	}

	private static JsonArray lista(List<JsonObject> itens) {
		return new Gson().toJsonTree(itens).getAsJsonArray();
	}

	private static String campo(JsonObject o, String nome) {
		JsonElement e = o.get(nome);
		return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
	}

	private static String texto(String s) {
		return s == null ? "" : s;
	}

	private static int inteiro(String s, int padrao) {
		try {
			return Integer.parseInt(texto(s).trim());
		} catch (NumberFormatException e) {
			return padrao;
		}
	}

	/** "1.234,56" (how the app formats money) as 1234.56; text without digits as 0. */
	private static BigDecimal valorBr(String s) {
		String n = s.replaceAll("[^0-9,]", "").replace(',', '.');
		return n.isEmpty() ? BigDecimal.ZERO : new BigDecimal(n);
	}

	private static LocalDate data(String iso) {
		try {
			return LocalDate.parse(iso);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** banco.json keeps CPFs with 14 digits (leading zeros); the forms send 11. */
	private static String onzeDigitos(String cpf) {
		String d = texto(cpf).replaceAll("[^0-9]", "");
		return d.length() > 11 ? d.substring(d.length() - 11) : d;
	}
}
