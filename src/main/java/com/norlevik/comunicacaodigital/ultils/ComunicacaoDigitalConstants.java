/*
 * Indicator codes that pick subscription ("S") or cancellation ("N") of alerts.
 */
package com.norlevik.comunicacaodigital.ultils;

public class ComunicacaoDigitalConstants {

    public static final String CONTRATAR = "S";
    public static final String CANCELAR = "N";

}
