/*
 * Groups page-label strings as interface constants nested by flow. Every field is implicitly
 * public static final, and each nested interface is implicitly static.
 */
package com.norlevik.facelift.tags;

public interface AdWordsRemarketingTags {
	String PAGE_NAME = "page_name";
	
	public interface FaturaDigital {
		String OPCAO_EMAIL_SMS="FaturaDigital > Opção Email e SMS";
		/**
		 * Same text as FacebookTags.FaturaDigital.SELECIONAR_CARTAO.
		 */
		String SELECAO_DE_CARTAO="Fatura Digital > Seleção de Cartão";
	}
	public interface CartaoVirtual {
		String SENHA_DO_CARTAO="CartaoVirtual > SenhadoCartao";
		String SELECAO_DE_CARTAO="CartaoVirtual > SelecaodeCartao";
	}
	
	public interface AvisoSMS{
		String CONTRATAR_CANCELAR="AvisoSMS>Contratar_Cancelar";
		String EFETIVACAO_CANCELAMENTO="AvisoSMS>EfetivacaoCancelamento";
	}
	
}
