/*
 * Response of the invoice history request, holding the invoice in FaturaBase64Model and the
 * service status. Unlike the other models it has setters and is not Serializable.
 */
package com.norlevik.faturapdf.model;

import com.norlevik.timeline.model.ParseTimeLine.StatusModel;

public class HistoricoFModel {

	private FaturaBase64Model historico;
	private StatusModel status_servico;
	
	public FaturaBase64Model getHistorico() {
		return historico;
	}
	public void setHistorico(FaturaBase64Model historico) {
		this.historico = historico;
	}
	public StatusModel getStatus_servico() {
		return status_servico;
	}
	public void setStatus_servico(StatusModel status_servico) {
		this.status_servico = status_servico;
	}
}
