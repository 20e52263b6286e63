/*
 * Serializable holder of a single id_jumel value with a fixed default and no accessors.
 */
package com.norlevik.aquisicao.model;

import java.io.Serializable;

public class DadosAdicionaisModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id_jumel = "1232";
	
	
}
