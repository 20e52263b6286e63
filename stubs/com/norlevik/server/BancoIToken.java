// Stand-in for the bank's iToken back office, which can't be had: per client, the RSA soft token
// registered on one device (idTokenApl), the SMS security codes of the activation (an outbox in
// place of the SMS gateway) and the check of the codes the app signs with. In memory, owned by
// BancoServer. The seed goes out as a CTF string bound to the device, built and checked with the
// same token library (com.rsa) the app imports it with.
package com.norlevik.server;

import com.google.gson.JsonObject;
import com.rsa.securidlib.support.BlockCipher;
import com.rsa.securidlib.support.CbcMacDigest;
import com.rsa.securidlib.support.GuardedTokenGenerator;
import com.rsa.securidlib.support.IsoTime;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BancoIToken {

	static final int DIGITOS = 6;
	static final int INTERVALO = 30;
	private static final long DIA = 86400000L;
	/** Dias de 1970-01-01 a 2000-01-01, o dia zero da validade do CTF. */
	private static final int DIAS_ATE_2000 = 10957;

	static class Registro {
		String cpf, aparelho, serie, ctf;
		byte[] semente;
	}

	private final BancoDados banco;
	private final SecureRandom aleatorio = new SecureRandom();
	/** O iToken de cada cliente (CPF): um só, em um aparelho. */
	private final Map<String, Registro> porCpf = new HashMap<String, Registro>();
	private final Map<String, String> aparelhoDaSessao = new HashMap<String, String>();
	private final Map<String, JsonObject> menuDaSessao = new HashMap<String, JsonObject>();
	private final Map<String, String> codigoSmsDaSessao = new HashMap<String, String>();
	private final Set<String> sessoesAssinadas = new HashSet<String>();
	private final List<String> smsEnviados = new ArrayList<String>();

	BancoIToken(BancoDados banco) {
		this.banco = banco;
	}

	/** As mensagens que o banco mandaria por SMS: "telefone: texto". */
	public synchronized List<String> getSmsEnviados() {
		return new ArrayList<String>(smsEnviados);
	}

	/** Campos do iToken na resposta do login, pelo aparelho (idTokenApl) que o app mandou. */
	synchronized void preencherLogin(JsonObject menu, BancoServer.Sessao sessao, String idTokenApl) {
		aparelhoDaSessao.put(sessao.id, idTokenApl == null ? "" : idTokenApl);
		menuDaSessao.put(sessao.id, menu);
		preencher(menu, sessao);
	}

	private void preencher(JsonObject menu, BancoServer.Sessao sessao) {
		String status = status(sessao);
		Registro registro = porCpf.get(sessao.cartao.cpf);
		menu.addProperty("Status_Dispositivo", status);
		menu.addProperty("Habilita_Token", podeHabilitar(sessao.cartao) ? "S" : "N");
		menu.addProperty("Mensagem_Token", "");
		menu.addProperty("Semente_Cadastro", "01".equals(status) ? registro.ctf : "");
	}

	/**
	 * 01 iToken do cliente neste aparelho, 02 em outro aparelho, 03 este aparelho tem o iToken de
	 * outro cliente, 00 nenhum.
	 */
	private String status(BancoServer.Sessao sessao) {
		String aparelho = aparelhoDaSessao.get(sessao.id);
		Registro registro = porCpf.get(sessao.cartao.cpf);
		if (registro != null) {
			return registro.aparelho.equals(aparelho) ? "01" : "02";
		}
		for (Registro outro : porCpf.values()) {
			if (outro.aparelho.equals(aparelho)) {
				return "03";
			}
		}
		return "00";
	}

	/** O titular que não é correntista (o correntista cadastra o iToken no app da conta). */
	private boolean podeHabilitar(BancoDados.Cartao cartao) {
		return cartao.isTitular() && !"S".equals(banco.cliente(cartao.cpf).correntista);
	}

	// ---------------------------------------------------------------- UniversalDirect mods

	/** GERARCODIGOSEGURANCA: param1 "0055", param2 "00" + DDD, param3 o número; manda o código por SMS. */
	synchronized String gerarCodigoSeguranca(BancoServer.Pedido p) {
		if (!podeHabilitar(p.sessao.cartao) || !"00".equals(status(p.sessao)) || aparelhoDaSessao.get(p.sessao.id).isEmpty()) {
			return codigo("2", "Não é possível cadastrar o iToken neste aparelho.");
		}
		String codigo = String.format("%06d", aleatorio.nextInt(1000000));
		codigoSmsDaSessao.put(p.sessao.id, codigo);
		String telefone = p.pStr.get("param2").replaceFirst("^0+", "") + p.pStr.get("param3").replaceFirst("^0+", "");
		smsEnviados.add(telefone + ": Seu codigo iToken e " + codigo);
		return codigo("1", "Código enviado por SMS.");
	}

	/** VALIDACODIGOSEGURANCA: param1 o código do SMS. Certo, cadastra o iToken e responde o menu com a semente. */
	synchronized String validarCodigoSeguranca(BancoServer.Pedido p) {
		String codigo = codigoSmsDaSessao.get(p.sessao.id);
		if (codigo == null || !codigo.equals(p.pStr.get("param1"))) {
			return codigo("2", "Código inválido. Confira o código recebido por SMS.");
		}
		codigoSmsDaSessao.remove(p.sessao.id);
		Registro registro = new Registro();
		registro.cpf = p.sessao.cartao.cpf;
		registro.aparelho = aparelhoDaSessao.get(p.sessao.id);
		registro.serie = String.format("%012d", Math.floorMod(aleatorio.nextLong(), 1000000000000L));
		registro.semente = new byte[16];
		aleatorio.nextBytes(registro.semente);
		int validade = (int) (System.currentTimeMillis() / DIA) - DIAS_ATE_2000 + 3 * 365;
		registro.ctf = emitirCtf(registro.serie, registro.semente, null, registro.aparelho, validade);
		porCpf.put(registro.cpf, registro);
		JsonObject menu = menuDaSessao.get(p.sessao.id);
		preencher(menu, p.sessao);
		return menu.toString();
	}

	/** CANCELARDISPOSITIVO: tira o iToken do cliente, esteja no aparelho que estiver. */
	synchronized String cancelarDispositivo(BancoServer.Pedido p) {
		if (porCpf.remove(p.sessao.cartao.cpf) == null) {
			return mensagem("Nenhum iToken cadastrado para este cliente.");
		}
		preencher(menuDaSessao.get(p.sessao.id), p.sessao);
		return mensagem("CANCELAMENTO DO ITOKEN EFETUADO COM SUCESSO");
	}

	/**
	 * TOKEN: "OK" quando a sessão pode seguir (sem iToken, ou já assinou com ele); senão a lista de
	 * aparelhos com que assinar (ValidaFluxoiTokenActivity / ValidaTokenActivity).
	 */
	synchronized String token(BancoServer.Pedido p) {
		Registro registro = porCpf.get(p.sessao.cartao.cpf);
		if (registro == null || sessoesAssinadas.contains(p.sessao.id)) {
			return "<RESPOSTA><DADOS><RESPOSTA_TOKEN>OK</RESPOSTA_TOKEN></DADOS></RESPOSTA>";
		}
		String fim = registro.serie.substring(registro.serie.length() - 3);
		return "<RESPOSTA><DADOS><RESPOSTA_TOKEN>PENDENTE</RESPOSTA_TOKEN><FINALSERIETOKEN>" + fim
				+ "</FINALSERIETOKEN><LINKS><LINK><ID_SERV>I_TOKEN_APP</ID_SERV><ACTION>UniversalDirect</ACTION><ID>"
				+ p.sessao.id + "</ID><OP>ITOKENAPLICATIVO</OP><STATUSDS>" + status(p.sessao)
				+ "</STATUSDS><FINALSERIETOKEN>" + fim + "</FINALSERIETOKEN><INDICE>1</INDICE></LINK></LINKS></DADOS></RESPOSTA>";
	}

	/** ITOKENAPLICATIVO: o aparelho escolhido; responde onde mandar o código. */
	String itokenAplicativo(BancoServer.Pedido p) {
		return "<RESPOSTA><DADOS><LINKS><LINK><ID_SERV>LOGON_TOKEN_APP</ID_SERV><ACTION>UniversalDirect</ACTION><ID>"
				+ p.sessao.id + "</ID><OP>VALIDAITOKEN</OP></LINK></LINKS></DADOS></RESPOSTA>";
	}

	/** VALIDAITOKEN: param1 o código do iToken, o deste intervalo ou o do anterior. */
	synchronized String validarIToken(BancoServer.Pedido p) {
		Registro registro = porCpf.get(p.sessao.cartao.cpf);
		String informado = p.pStr.get("param1");
		long agora = System.currentTimeMillis();
		if (registro != null && (codigo(registro.serie, registro.semente, agora).equals(informado)
				|| codigo(registro.serie, registro.semente, agora - INTERVALO * 1000L).equals(informado))) {
			sessoesAssinadas.add(p.sessao.id);
			return "<RESPOSTA><DADOS><RESPOSTA_TOKEN>OK</RESPOSTA_TOKEN></DADOS></RESPOSTA>";
		}
		return "<RESPOSTA><DADOS><ERRO DESCRICAO=\"Código de acesso do iToken inválido.\"/></DADOS></RESPOSTA>";
	}

	// ---------------------------------------------------------------- the token library

	/** O código do token em um instante, como o app o gera (SecurIdEngine: tipo 31, sem PIN). */
	public static String codigo(String serie, byte[] semente, long instante) {
		GuardedTokenGenerator gerador = new GuardedTokenGenerator();
		gerador.setDigits(DIGITOS);
		gerador.setIntervalSeconds(INTERVALO);
		gerador.setMode(0);
		IsoTime hora = new IsoTime();
		hora.setEpochMillis(instante);
		hora.alignToInterval(INTERVALO);
		gerador.setBaseTime(hora);
		gerador.setAlgorithm(1);
		gerador.setTimeDerivedSeeds(true);
		gerador.setSerialNumber(serie);
		gerador.setSeed(semente);
		return gerador.getTokenCode(0);
	}

	/**
	 * Uma semente em CTF: '2', a série (12), 63 dígitos octais de 189 bits e 5 de verificação. A
	 * semente vai cifrada com a chave da senha (se houver) e do aparelho (se houver); 6 dígitos,
	 * 30 s, tipo 31, validade em dias desde 2000-01-01.
	 */
	public static String emitirCtf(String serie, byte[] semente, String senha, String aparelho, int validade) {
		boolean[] bits = new boolean[189];
		ByteArrayOutputStream chave = new ByteArrayOutputStream();
		byte[] id = aparelho == null ? null : aparelho.toUpperCase().replaceAll("[^A-Z0-9]", "").getBytes(StandardCharsets.US_ASCII);
		if (senha != null) {
			bits[130] = true;
			chave.write(senha.getBytes(StandardCharsets.US_ASCII), 0, senha.length());
		}
		if (id != null) {
			bits[131] = true;
			chave.write(id, 0, id.length);
			byte[] idCompleto = new byte[40];
			System.arraycopy(id, 0, idCompleto, 0, Math.min(40, id.length));
			copiar(mac(idCompleto), bits, 174, 15);
		}
		chave.write(new byte[6], 0, 6);
		BlockCipher aes = new BlockCipher();
		aes.init(mac(chave.toByteArray()), 0, 16, true);
		byte[] cifrada = new byte[16];
		aes.encrypt(semente, 0, cifrada, 0);
		copiar(cifrada, bits, 0, 128);
		bits[129] = true; // versão 1
		bits[134] = true; // modo 0
		bits[135] = true; // 6 dígitos: 135 e 137
		bits[137] = true;
		for (int i = 0; i < 14; i++) {
			bits[144 + i] = ((validade >> (13 - i)) & 1) != 0;
		}
		copiar(mac(semente), bits, 159, 15);
		StringBuilder ctf = new StringBuilder("2").append(serie);
		octal(bits, ctf);
		boolean[] verificacao = new boolean[15];
		copiar(mac(ctf.toString().getBytes(StandardCharsets.US_ASCII)), verificacao, 0, 15);
		octal(verificacao, ctf);
		return ctf.toString();
	}

	private static byte[] mac(byte[] dados) {
		return new CbcMacDigest().computeMac(dados);
	}

	/** Os primeiros n bits de origem (o mais alto de cada byte primeiro) a partir de bits[inicio]. */
	private static void copiar(byte[] origem, boolean[] bits, int inicio, int n) {
		for (int i = 0; i < n; i++) {
			bits[inicio + i] = ((origem[i / 8] >> (7 - i % 8)) & 1) != 0;
		}
	}

	private static void octal(boolean[] bits, StringBuilder saida) {
		for (int i = 0; i < bits.length; i += 3) {
			saida.append((char) ('0' + (bits[i] ? 4 : 0) + (bits[i + 1] ? 2 : 0) + (bits[i + 2] ? 1 : 0)));
		}
	}

	private static String codigo(String codigo, String mensagem) {
		return "<RESPOSTA><DADOS><CODIGO>" + codigo + "</CODIGO><MENSAGEM>" + mensagem + "</MENSAGEM></DADOS></RESPOSTA>";
	}

	private static String mensagem(String texto) {
		return "<RESPOSTA><DADOS><MENSAGEM>" + texto + "</MENSAGEM></DADOS></RESPOSTA>";
	}
}
