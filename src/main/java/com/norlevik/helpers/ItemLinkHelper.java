package com.norlevik.helpers;

/**
 * Item do menu do login (MenuLinkHelper.Menus), lido pelo Gson. Tem as mesmas chaves do item do
 * menu do cartão, das quais herda os campos.
 */
public class ItemLinkHelper extends ItemMeuCartaoLinkHelper {

	public String getIds() {
		return ids;
	}

	public String getMod() {
		return mod;
	}

	public String getOp() {
		return op;
	}

	public String getAction() {
		return action;
	}
}
