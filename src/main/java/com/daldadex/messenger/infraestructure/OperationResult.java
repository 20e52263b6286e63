package com.daldadex.messenger.infraestructure;

/**
 * Resultado de uma operação: o valor, ou o erro quando ela falhou.
 */
public class OperationResult<T> {

	private T result;
	private OperationError error;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public OperationError getError() {
		return error;
	}

	public void setError(OperationError error) {
		this.error = error;
	}
}
