/*
 * Maps a card-unblocking reply in which the password check, the security code check and the
 * unblock result each arrive as JSON text inside a string field. Each getter parses its string
 * into the matching nested class with a fresh Gson on every call, while the status is read as an
 * ordinary nested object.
 */
package com.norlevik.desbloqueiodecartao.model;

import com.google.gson.Gson;

public class DesbloqueioDeCartaoModel {

	/**
	 * These three fields hold raw JSON strings, not objects. If a field is null, Gson's fromJson
	 * returns null, so callers of the getters must expect null.
	 */
	private String validacao_senha;
	private String codigo_seguranca;
	private String desbloqueio;
	
	private StatusServico status_servico;
	

	public class StatusServico {
		private String data_requisicao;
		private Boolean sucesso;
		
		public Boolean getSucesso() {
			return sucesso;
		}
		
		public String getDataRequisicao() {
			return data_requisicao;
		}
		
		
	}
	
	public class ValidacaoSenha {
		private String codigo;
		private String mensagem;
		
		public String getCodigo() {
			return codigo;
		}
		
		public String getMensagem() {
			return mensagem;
		}
	}
	
	public class ValidacaoCvv {
		private String codigo_retorno;
		private String mensagem_retorno;
		
		public String getCodigo() {
			return codigo_retorno;
		}
		
		public String getMensagem() {
			return mensagem_retorno;
		}
	}
	
	public class Desbloqueio {
		private String codigo;
		private String descricao;
		
		public String getCodigo() {
			return codigo;
		}
		
		public String getMensagem() {
			return descricao;
		}
	}
	
	
	public ValidacaoSenha getValidacaoSenha() {
		Gson gson = new Gson();
		ValidacaoSenha model = gson.fromJson(validacao_senha, ValidacaoSenha.class);
		
		return model;
	}
	
	
	/**
	 * Reads codigo_seguranca into ValidacaoCvv, whose getters expose codigo_retorno and
	 * mensagem_retorno under the names getCodigo and getMensagem.
	 */
	public ValidacaoCvv getValidacaoCvv() {
		Gson gson = new Gson();
		ValidacaoCvv model = gson.fromJson(codigo_seguranca, ValidacaoCvv.class);
		
		return model;
	}
	
	
	public Desbloqueio getDesbloqueio() {
		Gson gson = new Gson();
		Desbloqueio model = gson.fromJson(desbloqueio, Desbloqueio.class);
		
		return model;
	}
	
	public StatusServico getStatusServico() {
		return status_servico;
	}
	
	
}
