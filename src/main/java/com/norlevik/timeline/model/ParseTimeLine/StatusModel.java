/*
 * Holds the overall success flag and the per-API messages of a timeline response.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusModel implements Serializable {

	private boolean	sucesso;
	private	ArrayList<MensagensModel> mensagens;

	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public ArrayList<MensagensModel> getMensagens() {
		return mensagens;
	}

	public void setMensagens(ArrayList<MensagensModel> mensagens) {
		this.mensagens = mensagens;
	}
	
	/**
	 * True only when some message has exactly this api key and code 200; a null api or a null list
	 * gives false, and the sucesso flag is never consulted.
	 */
	public boolean isServiceSuccess(String api) {
		boolean success = false;
		
		if (mensagens != null && api != null) {
			for (MensagensModel mensagem: mensagens) {
				if (api.equals(mensagem.getApi()) && MensagensModel.CODIGO_RESPOSTA_SUCESSO == mensagem.getCodigo_resposta()) {
					success = true;
					break;
				}
			}
		}
		
		return success;
	}
}
