package com.norlevik.desbloqueiodecartao.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class DesbloqueioDeCartaoModelTest {

	@Test
	public void unlockAnswerDecodesItsJsonTextSections() {
		String answer = "{\"validacao_senha\":\"{\\\"codigo\\\":\\\"00\\\",\\\"mensagem\\\":\\\"ok\\\"}\","
				+ "\"codigo_seguranca\":\"{\\\"codigo_retorno\\\":\\\"14\\\",\\\"mensagem_retorno\\\":\\\"CVV inválido\\\"}\","
				+ "\"status_servico\":{\"sucesso\":true,\"data_requisicao\":\"01/02/2026\"}}";

		DesbloqueioDeCartaoModel model = new Gson().fromJson(answer, DesbloqueioDeCartaoModel.class);

		assertEquals("00", model.getValidacaoSenha().getCodigo());
		assertEquals("14", model.getValidacaoCvv().getCodigo());
		assertEquals("CVV inválido", model.getValidacaoCvv().getMensagem());
		assertTrue(model.getStatusServico().getSucesso());
		assertNull(model.getDesbloqueio());
	}
}
