/*
 * Gson fills this data holder from a JSON object. Each public field takes the value of the key
 * named in its SerializedName annotation, and every field is a String except the int id.
 */
package com.norlevik.utils;

import com.google.gson.annotations.SerializedName;

public class Result {
	
	@SerializedName("logado")
	public String logado;
	
	@SerializedName("vis")
	public String vis;
	
	@SerializedName("pos")
	public String pos;
	
	@SerializedName("dest")
	public String dest;
	
	@SerializedName("nom")
	public String nom;
	
	@SerializedName("img")
	public String img;
	
	@SerializedName("mod")
	public String mod;
	
	@SerializedName("url")
	public String url;
     
	@SerializedName("minios")
	public String minios;
	
	@SerializedName("id")
    public int id;
	
	@SerializedName("minandroid")
    public String minandroid;

     
}
