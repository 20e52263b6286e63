/*
 * Serializable filter selection made of a set of category ids, an optional PecaJaValorRenda and an
 * idBalance int. hasSelectedOptions() looks only at the first two.
 */
package com.norlevik.pecaja.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FiltroModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Used as a set: the values are always true and only key presence is checked. Adding the same
	 * id twice keeps one entry, and removing an absent id does nothing.
	 */
	private Map<String, Boolean> categories = new HashMap<>();
	private PecaJaValorRenda pecaJaValorRenda;
	private int idBalance;
	
	
	public void addCategory(String category) {
		categories.put(category, true);
	}
	
	public void removeCategory(String category){
		categories.remove(category);
	}
	
	public void setBalance(PecaJaValorRenda pecaJaValorRenda){
		this.pecaJaValorRenda = pecaJaValorRenda;
	}

	@Override
	public String toString() {
		return "FiltroModel [categories=" + categories + ", pecaJaValorRenda="
				+ pecaJaValorRenda + "]";
	}

	
	public PecaJaValorRenda getPecaJaValorRenda() {
		return pecaJaValorRenda;
	}
	
	/**
	 * For example, a filter with only idBalance set reports false here.
	 */
	public boolean hasSelectedOptions(){
		return !categories.isEmpty() || pecaJaValorRenda != null;
	}
	
	public boolean hasCategory(String categoryId){
		return categories.containsKey(categoryId);
	}
	
	/**
	 * Returns the internal map itself, so changes made by callers change this filter.
	 */
	public Map<String, Boolean> getCategories() {
		return categories;
	}

	public int getIdBalance() {
		return idBalance;
	}

	public void setIdBalance(int idBalance) {
		this.idBalance = idBalance;
	}
}
