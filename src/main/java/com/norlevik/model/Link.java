package com.norlevik.model;

import java.io.Serializable;

/**
 * One RESPOSTA/DADOS/LINKS/LINK of the fatura digital answers: the ID/OP of the next operation,
 * and its service (ID_SERV: FATURA_ELETRONICA, ALTERACAO_CADASTRAL...).
 */
public class Link implements Serializable {
	private static final long serialVersionUID = 1L;

	private String action;
	private String id;
	private String op;
	private String idServ;
	private String visibilidade;

	public Link(String action, String id, String op, String idServ, String visibilidade) {
		this.action = action;
		this.id = id;
		this.op = op;
		this.idServ = idServ;
		this.visibilidade = visibilidade;
	}

	public String getId() {
		return id;
	}

	public String getOp() {
		return op;
	}

	public String getIdServ() {
		return idServ;
	}
}
