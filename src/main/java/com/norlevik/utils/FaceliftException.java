package com.norlevik.utils;

/**
 * Falha de uma chamada de serviço das telas facelift (envolve a causa original).
 */
public class FaceliftException extends Exception {

	private static final long serialVersionUID = 1L;

	public FaceliftException(Exception cause) {
		super(cause);
	}
}
