package com.norlevik.faturadigital.utils;

public enum FormaRecebimentoFaturaDigitalEnum {

	/**
	 * Lookup goes by codigo, not ordinal, so codes must stay unique; with duplicates the first
	 * declared constant wins.
	 */
	EMAIl(0), SMS(1), EMAIL_E_SMS(2), ENDERECO(3);

	private int codigo;

	private FormaRecebimentoFaturaDigitalEnum(int codigo) {
		this.codigo = codigo;
	}

	/**
	 * @return the codigo
	 */
	public int getCodigo() {
		return codigo;
	}

	/**
	 * Método para retornar o Enum de acordo com o código passado por
	 * parâmetro, caso não ache será retornado nulo.
	 * 
	 * @param codigo
	 *            para identificação do enum desejado.
	 * @return null ou o enum se o código for encontrado.
	 */
	public static FormaRecebimentoFaturaDigitalEnum getFormaRecebimentoFaturaDigitalEnum(
			int codigo) {

		// Linear scan over all constants; an unknown code returns null, so callers check before
		// use.
		for (FormaRecebimentoFaturaDigitalEnum frfde : FormaRecebimentoFaturaDigitalEnum
				.values()) {
			if (frfde.getCodigo() == codigo) {
				return frfde;
			}
		}
		return null;
	}

}
