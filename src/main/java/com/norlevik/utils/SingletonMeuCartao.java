/*
 * Holds one process-wide MenuCartaoLinkHelper. getInstance lazily creates the holder under the
 * class lock, and setInstanceNull discards it, so the next getInstance starts with no menu.
 */
package com.norlevik.utils;

import com.norlevik.helpers.MenuCartaoLinkHelper;

public class SingletonMeuCartao {
	
	private static SingletonMeuCartao instancia = null;
	private MenuCartaoLinkHelper mclh;
	
	private SingletonMeuCartao() {}
	
	public synchronized static SingletonMeuCartao getInstance() {
		if (instancia == null) {
			instancia = new SingletonMeuCartao();
		}
		
		return instancia;
	}
	
	public MenuCartaoLinkHelper getMenu() {
		return mclh;
	}
	
	public void setMenu(MenuCartaoLinkHelper mclh) {
		this.mclh = mclh;	
	}
	
	public static void setInstanceNull() {
		instancia = null;
	}

}
