package com.daldadex.messenger.infraestructure;

/**
 * Erro entregue a OperationListener.onError, com a mensagem a exibir.
 */
public class OperationError {

	private final String errorMessage;

	public OperationError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
