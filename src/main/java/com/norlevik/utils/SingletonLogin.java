package com.norlevik.utils;

import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class SingletonLogin {
	
	private static SingletonLogin instancia = null;
	private CardModel cartaoAtual;
	private ArrayList<CardModel> cartoes;
	private String finalCartaoAtual;
	private boolean cartaoAdicional = false;
	/**		Indica se o usuario do aplicativo possui faturas disponíveis.	**/
	private boolean usuarioComFaturas;
	/**		Menu do usuario.	**/
	private MenuLinkHelper mlh;
	
	/** Último token. */
	private String lastToken = "";
	
	private SingletonLogin() {}
	
	public String getLastToken() {
		return lastToken;
	}

	public void setLastToken(String lastToken) {
		this.lastToken = lastToken;
	}

	public CardModel getCartaoAtual() {
		return cartaoAtual;
	}

	public void setCartaoAtual(CardModel cartaoAtual) {
		this.cartaoAtual = cartaoAtual;
		// Selecting a card also reorders cartoes, so any index a caller held before this call may
		// now point to a different card.
		changeListOrderAfterSelection();
	}
	
	public ArrayList<CardModel> getCartoes() {
		return cartoes;
	}

	public void setCartoes(ArrayList<CardModel> cartoes) {
		this.cartoes = cartoes;
	}

	public String getFinalCartaoAtual() {
		return finalCartaoAtual;
	}

	public void setFinalCartaoAtual(String nomeCartao) {
		// The name must contain "final", or indexing [1] throws. For "Visa final 1234" this yields
		// " 1234", which is trimmed to "1234".
		String finalCartao = nomeCartao.split("final")[1];
		
		this.finalCartaoAtual = finalCartao.trim();
	}
	
	public boolean isCartaoAdicional() {
		return cartaoAdicional;
	}

	public void setCartaoAdicional(boolean cartaoAdicional) {
		this.cartaoAdicional = cartaoAdicional;
	}

	public synchronized static SingletonLogin getInstance() {
		if (instancia == null) {
			instancia = new SingletonLogin();
		}
		
		return instancia;
	}

	public MenuLinkHelper getMenu() {
		return mlh;
	}
	
	/**
	 * Esse seria o nome do arquivo cautelar onde gravamos cada cartão no segure preferences
	 * @return
	 */
	public String getSecurePreferencesCardKey(){
		return getSecurePreferencesCPFKey() + LoginActivity.getFinalCartaoLogado();
	}
	
	/**
	 * Esse seria o nome do arquivo cautelar de agrupamento das chaves gravadas no secure preferences. 
	 * @return String
	 */
	public String getSecurePreferencesCPFKey(){
		// Returns an empty string when no menu is set, so the card key then reduces to the card
		// ending alone.
		return (getMenu() != null) ? getMenu().cpf : "";
	}

	public void setMenu(MenuLinkHelper mlh) {
		this.mlh = mlh;	
	}
	
	public boolean isUsuarioComFaturas() {
		return usuarioComFaturas;
	}

	public void setUsuarioComFaturas(boolean usuarioComFaturas) {
		this.usuarioComFaturas = usuarioComFaturas;
	}

	public static void setInstanceNull() {
		instancia = null;
		// Also clears SingletonMenu, so the next getInstance of either singleton starts empty.
		SingletonMenu.getInstance().setInstanceNull();
	}
	
	/** Move o cartão selecionado para o início da lista. */
	private void changeListOrderAfterSelection() {
		if (cartoes != null) {
			// indexOf uses CardModel.equals. Index 0 (already first) and -1 (not in the list)
			// leave the list unchanged.
			int index = cartoes.indexOf(cartaoAtual);
			if (index > 0 && cartoes.size() > index) {
				CardModel cardRemoved = cartoes.remove(index);
				// Example: with [A, B, C], selecting C gives [C, A, B].
				cartoes.add(0, cardRemoved);
			}
		}
	}
}
