package com.norlevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules under the invoice screens that a wrong answer would not show as an error: the check
 * digits of the payment code, which invoice is paid with it, and where installments end.
 */
public class BancoFaturaTest {

	private BancoDados banco;
	private BancoFatura fatura;

	@Before
	public void carregar() throws Exception {
		banco = BancoDados.carregar();
		fatura = new BancoFatura(banco);
	}

	private BancoServer.Pedido pedido(String cartao, String... campos) {
		JsonObject json = new JsonObject();
		for (int i = 0; i < campos.length; i += 2) {
			json.addProperty(campos[i], campos[i + 1]);
		}
		BancoServer.Pedido p = new BancoServer.Pedido(json);
		p.sessao = new BancoServer.Sessao("s", "d", banco.cartao(cartao));
		return p;
	}

	@Test
	public void codigoDePagamentoComOsDigitosDoPadraoDeBoletos() {
		// the published example of the bank slip standard: bar code -> typed line
		String barras = "00193373700000001000500940144816060680935031";
		assertEquals(3, BancoFatura.dvModulo11(barras.substring(0, 4) + barras.substring(5)));
		assertEquals("00190.50095 40144.816069 06809.350314 3 37370000000100", BancoFatura.linhaDigitavel(barras));
		// the factor counts days from 07/10/1997 and starts again at 1000 after 9999 (22/02/2025)
		assertEquals("9999", BancoFatura.fatorVencimento(java.time.LocalDate.of(2025, 2, 21)));
		assertEquals("1000", BancoFatura.fatorVencimento(java.time.LocalDate.of(2025, 2, 22)));
	}

	@Test
	public void oBoletoEDaFaturaFechadaNaoPagaEUmaFaturaPagaSaiDaEscolha() {
		JsonObject boleto = JsonParser.parseString(fatura.boleto(pedido("5162920012345678"))).getAsJsonObject();
		assertEquals("2026-02-10", boleto.getAsJsonObject("boleto").getAsJsonObject("DetalheBoleto").get("data_maxima_vencimento").getAsString());
		assertEquals("629.50", boleto.getAsJsonObject("boleto").getAsJsonObject("DetalheBoleto").get("total_boleto").getAsString());

		// once February is paid there is nothing closed to pay, and the open invoice reports the payment
		fatura.ultimaFechada("5162920012345678").situacao = "PAGA";
		JsonObject semBoleto = JsonParser.parseString(fatura.boleto(pedido("5162920012345678"))).getAsJsonObject();
		assertFalse(semBoleto.getAsJsonObject("status_servico").get("sucesso").getAsBoolean());
		assertEquals(BancoFatura.NAO_LOCALIZADA, semBoleto.getAsJsonObject("status_servico").getAsJsonArray("mensagens")
				.get(0).getAsJsonObject().get("corpo_resposta").getAsString());
		JsonObject faturas = JsonParser.parseString(fatura.timeline(pedido("5162920012345678"))).getAsJsonObject().getAsJsonObject("faturas");
		assertEquals("2026-02-10", faturas.getAsJsonObject("atual").get("data_vencimento").getAsString());
		assertEquals("629.50", faturas.getAsJsonObject("proxima").getAsJsonObject("saldo_fatura_anterior").get("total_pagamento_fatura").getAsString());
	}

	@Test
	public void parcelasSeguemMesAMesAteAUltima() {
		// COMPANHIA AEREA 01/06 in the invoice due 20/02: 06/06 in July, nothing in August
		JsonArray meses = JsonParser.parseString(fatura.comprasParceladas(pedido("4984560011112222",
				"mes_inicio", "2026-07", "mes_fim", "2026-08"))).getAsJsonObject().getAsJsonObject("compras_parceladas").getAsJsonArray("lancamentos");
		assertEquals(1, meses.size());
		JsonObject julho = meses.get(0).getAsJsonObject();
		assertEquals("2026-07-20", julho.get("data_vencimento").getAsString());
		JsonObject parcela = julho.getAsJsonArray("relacao_compras_parceladas").get(0).getAsJsonObject()
				.getAsJsonArray("detalhe_lancamentos").get(0).getAsJsonObject();
		assertEquals("COMPANHIA AEREA 06/06", parcela.get("descricao_lancamento").getAsString());
		assertTrue(parcela.get("valor_lancamento").getAsBigDecimal().compareTo(new java.math.BigDecimal("480.00")) == 0);
	}
}
