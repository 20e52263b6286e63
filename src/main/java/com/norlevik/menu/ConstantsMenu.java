/*
 * Integer ids for the menu entries, numbered 1 to 16 with no gaps, plus 999 outside that range.
 * MenuAdapter compares an item's id with SAIR to choose its separator line and to avoid recording
 * that click.
 */
package com.norlevik.menu;

public class ConstantsMenu {
	
	public static final int INICIO = 1;
	public static final int FATURAS = 2;
	public static final int PAGAMENTO_FATURA = 3;
	public static final int LIMITES = 4;
	public static final int FATURA_DIGITAL = 5;
	public static final int CARTAO_VIRTUAL = 6;
	public static final int AVISO_SMS = 7;
	public static final int PARCELAMENTO_FATURA = 8;
	public static final int ATENDIMENTO = 9;
	public static final int SAIR = 10;
    public static final int MELHOR_DATA_COMPRA = 11;
    public static final int CONFIRMACAO_COMPRA = 12;
    public static final int DESBLOQUEIO_DE_CARTAO = 13;
    public static final int PROGRAMA_DE_PONTOS = 14;
    public static final int CONTEXT_MENU = 15;
	
	public static final int CONFIGURACOES_DO_CARTAO = 16;
	
	public static final int SEM_SELECAO = 999;
}
