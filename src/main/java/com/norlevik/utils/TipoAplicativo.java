/*
 * Lists the app variants, and SalvarDadosAvaliacao builds storage paths from their ordinals.
 */
package com.norlevik.utils;

public enum TipoAplicativo {

	NORLEVIK, CREDICARD, HIPERCARD;
}
