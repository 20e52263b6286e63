/*
 * Maps a failed reply in which status_servico holds a list of messages and each message wraps a
 * corpo_resposta with a code and a text. Callers walk getStatusServico, then getMensagens, then
 * getCorpoResposta to read the failure details.
 */
package com.norlevik.desbloqueiodecartao.model;

import java.util.ArrayList;
import java.util.List;

public class DesbloqueioDeCartaoModelFalha {

	
	private StatusServico status_servico;
	

	public class StatusServico {
		/**
		 * Starts as an empty list, so a StatusServico built through its constructor returns an
		 * empty list here instead of null.
		 */
		private List<Mensagen> mensagens=new ArrayList<DesbloqueioDeCartaoModelFalha.Mensagen>();
	
		
		public List<Mensagen> getMensagens() {
			return mensagens;
		}
		
	}

	public class Mensagen
	{
		private CorpoResposta corpo_resposta;
		
		public CorpoResposta getCorpoResposta() {
			return corpo_resposta;
		}
	}
	
	public class CorpoResposta {
		private String codigo;
		private String mensagem;
		
		public String getCodigo() {
			return codigo;
		}
		
		public String getMensagem() {
			return mensagem;
		}
	}
	

	
	public StatusServico getStatusServico() {
		return status_servico;
	}
	
	
}
