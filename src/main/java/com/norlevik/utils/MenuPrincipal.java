/*
 * Plain data for one main menu entry: icon and title strings plus an installed flag and a header
 * flag.
 */
package com.norlevik.utils;

public class MenuPrincipal {

	public String icon;
	public String title;
	public boolean instaled;
	private boolean header;
	
	public MenuPrincipal() {
		
	}
		
	/**
	 * Leaves instaled and header at false.
	 */
	public MenuPrincipal(String icon, String title) {
		this.icon = icon;
		this.title = title;
	}
	
	public MenuPrincipal(String icon, String title, boolean instaled, boolean header) {
		this.icon = icon;
		this.title = title;
		this.instaled = instaled;
		setHeader(header);
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}
	
}
