/*
 * Result block of a proposal call: Gson fills the confirmation, the due-day list and the AvisoSMS,
 * OverLimit and CartaoProtegido blocks from capitalized JSON keys. No setters exist, so any part
 * missing from the response stays null, and callers must check it before use.
 */
package com.norlevik.aquisicao.model.proposta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RetornoOperacao {

	/** attribute RespostaProposta */
	@SerializedName("RespostaProposta")
	private RespostaProposta respostaProposta;

	/**
	 * @return the respostaProposta
	 */
	public RespostaProposta getRespostaProposta() {
		return respostaProposta;
	}

	/** attribute ListaDiasVencimento */
	@SerializedName("ListaDiasVencimento")
	private List<DiaVencimento> diasVencimento;

	/**
	 * The JSON key AvisoSMS lands in avisoSms; only the case differs, and the annotation is still
	 * required.
	 */
	@SerializedName("AvisoSMS")
	private AvisoSMS avisoSms;

	@SerializedName("OverLimit")
	private OverLimit overLimit;

	@SerializedName("CartaoProtegido")
	private CartaoProtegido cartaoProtegido;

	/**
	 * @return the diasVencimento
	 */
	public List<DiaVencimento> getDiasVencimento() {
		return diasVencimento;
	}

	/**
	 * @return the avisoSms
	 */
	public AvisoSMS getAvisoSms() {
		return avisoSms;
	}

	/**
	 * @return the overLimit
	 */
	public OverLimit getOverLimit() {
		return overLimit;
	}

	/**
	 * @return the cartaoProtegido
	 */
	public CartaoProtegido getCartaoProtegido() {
		return cartaoProtegido;
	}

	@Override
	public String toString() {
		// None of the nested types override toString, so each prints as its class name and hash
		// code.
		return "RetornoOperacao [respostaProposta=" + respostaProposta + ", diasVencimento=" + diasVencimento
				+ ", avisoSms=" + avisoSms + ", overLimit=" + overLimit + ", cartaoProtegido=" + cartaoProtegido + "]";
	}

}
