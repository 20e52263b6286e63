package com.norlevik.utils;

import com.norlevik.model.ItemMenu;

import java.util.List;

public class SingletonMenu {
	
	private static SingletonMenu instancia = null;
	
	/** Itens de menu lateral do aplicativo */
	private List<ItemMenu> menuLateral;
	
	/** Diz se o POC já foi removido do menu ou não */
	private boolean itemPOCJaRemovido = false;
	
	private SingletonMenu() {}
	
	public synchronized static SingletonMenu getInstance() {
		if (instancia == null) {
			instancia = new SingletonMenu();
		}
		
		return instancia;
	}
	
	/**
	 * Although this is an instance method, it clears the shared static instance.
	 */
	public void setInstanceNull() {
		instancia = null;
	}

	public List<ItemMenu> getMenuLateral() {
		return menuLateral;
	}

	public void setMenuLateral(List<ItemMenu> menuLateral) {
		this.menuLateral = menuLateral;
	}
	
	/**
	 * Marca o POC como removido do menu (uma única vez).
	 */
	public void removerItemPOC() {
		// Calling this more than once has the same effect as calling it once; the flag only ever
		// moves from false to true.
		if (!itemPOCJaRemovido) {
			itemPOCJaRemovido = true;
		}
	}

}
