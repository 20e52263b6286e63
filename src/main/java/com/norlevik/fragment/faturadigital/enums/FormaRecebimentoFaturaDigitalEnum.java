/*
 * Maps the integer codes of the digital-invoice delivery options to enum constants and back.
 */
package com.norlevik.fragment.faturadigital.enums;

public enum FormaRecebimentoFaturaDigitalEnum {
	EMAIl(0), SMS(1), EMAIL_E_SMS(2), ENDERECO(3);
	
	private int codigo;
	
	FormaRecebimentoFaturaDigitalEnum(int codigo){
		this.codigo = codigo;
	}
	
	public int getCodigo(){
		return codigo;
	}
	
	/**
	 * Scans values() in order and returns null when no constant carries the code, for example 7.
	 */
	public static FormaRecebimentoFaturaDigitalEnum getFormaRecebimentoFaturaDigitalEnum(int codigo){
		FormaRecebimentoFaturaDigitalEnum retorno = null;
		
		for(FormaRecebimentoFaturaDigitalEnum frfde : FormaRecebimentoFaturaDigitalEnum.values()){
			if (frfde.getCodigo() == codigo) {
				retorno = frfde;
				break;
			}
		}
		
		return retorno;
	}
}
