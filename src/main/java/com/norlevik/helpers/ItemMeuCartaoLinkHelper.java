/*
 * Gson holder for one entry of a card menu; each public string field takes the same-named JSON key
 * and stays null when that key is absent.
 */
package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

public class ItemMeuCartaoLinkHelper {
	
	@SerializedName(value = "id")
	public String id;
	@SerializedName(value = "nom")
	public String nom;
	@SerializedName(value = "img")
	public String img;
	@SerializedName(value = "ids")
	public String ids;
	@SerializedName(value = "action")
	public String action;
	@SerializedName(value = "op")
	public String op;
	@SerializedName(value = "pos")
	public String pos;
	@SerializedName(value = "dest")
	public String dest;
	@SerializedName(value = "mod")
	public String mod;

}
