/*
 * Menu entry with public fields and matching getters and setters. Every field except id is a
 * String, including pos, vis, logado, minAndroid and minIos, so any numeric or boolean reading of
 * them is left to callers.
 */
package com.norlevik.model;

public class ItemMenu {
	
	/**
	 * The fields are public, so code can write them directly without the setters; the setters only
	 * assign.
	 */
	public int id;
	public String pos;
	public String nom;
	public String img;
	public String dest;
	public String mod;
	public String url;
	public String logado;
	public String vis;
	public String minAndroid;
	public String minIos;
		
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getDest() {
		return dest;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
	public String getMod() {
		return mod;
	}
	public void setMod(String mod) {
		this.mod = mod;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLogado() {
		return logado;
	}
	public void setLogado(String logado) {
		this.logado = logado;
	}
	public String getVis() {
		return vis;
	}
	public void setVis(String vis) {
		this.vis = vis;
	}
	public String getMinAndroid() {
		return minAndroid;
	}
	public void setMinAndroid(String minAndroid) {
		this.minAndroid = minAndroid;
	}
	public String getMinIos() {
		return minIos;
	}
	public void setMinIos(String minIos) {
		this.minIos = minIos;
	}	
}
