package com.norlevik.utils;

/**
 * Resultado de uma tarefa assíncrona: sucesso, mensagem e o valor retornado.
 */
public class RetornoAsyncTask<T> {

	private T retorno;
	private boolean sucesso;
	private String mensagem;

	public T getRetorno() {
		return retorno;
	}

	public void setRetorno(T retorno) {
		this.retorno = retorno;
	}

	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
