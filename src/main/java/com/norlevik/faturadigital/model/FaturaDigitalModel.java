/*
 * Empty serializable model with no fields and a fixed serialization version.
 */
package com.norlevik.faturadigital.model;

import java.io.Serializable;

public class FaturaDigitalModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public FaturaDigitalModel() {

	}

}
