/*
 * Maps currency codes to display symbols; GBP's pound sign is preceded by a left-to-right mark.
 */
package com.norlevik.utils;

public enum Moeda {

	BRL("R$"),
	USD("US$"),
	EU("\u20ac"),
	GBP("\u200e\u00a3");

	private final String mMoeda;

	private Moeda(String moeda) {
		this.mMoeda = moeda;
	}
	
	public String getMoeda(){
		return this.mMoeda;
	}

	/**
	 * Case-insensitive lookup: "usd" gives "US$", an unknown "jpy" gives "JPY" and null gives
	 * null.
	 */
	public static String getMoeda(String siglaMoeda) {
		String moedaEnum;

		try {
			moedaEnum = null == siglaMoeda ? null : Moeda.valueOf(siglaMoeda
					.toUpperCase()).getMoeda();
		} catch (IllegalArgumentException ex) {
			moedaEnum = siglaMoeda.toUpperCase();
		}

		return moedaEnum;
	}

}
