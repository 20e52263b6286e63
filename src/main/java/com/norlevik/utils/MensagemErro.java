/*
 * Holds a single error message string.
 */
package com.norlevik.utils;

/**
 * @category Class : Responsável por armazenar mensagens de erro.
 */
public class MensagemErro {
	
	private String erroMsg;
	
	public MensagemErro() {
	}	
	
	public MensagemErro(String erroMsg) {
		this.erroMsg = erroMsg;
	}	
	
	public String getErroMsg() {
		return erroMsg;
	}
	
	/**
	 * A null argument is stored as the text "null", so getErroMsg returns null only when the value
	 * came from a constructor.
	 */
	public void setErroMsg(String erroMsg) {
		if (erroMsg == null) {
			this.erroMsg = "null";
		}
		else {
			this.erroMsg = erroMsg;
		}	
	}
}
