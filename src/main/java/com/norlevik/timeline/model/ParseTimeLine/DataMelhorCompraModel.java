/*
 * Wraps a single date string that is set once in the constructor and read back through its getter;
 * nothing here parses it.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

public class DataMelhorCompraModel implements Serializable
{
	private String data_melhor_compra;

	public String getData_melhor_compra() {
		return data_melhor_compra;
	}
	
	public DataMelhorCompraModel(String data_melhor_compra)
	{
		this.data_melhor_compra = data_melhor_compra;
	}
}
