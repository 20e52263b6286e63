/*
 * Shared text constants: the action values "contratar" and "cancelar", the key "action_alert", and
 * the literal token "{KEY}" kept for string replacement.
 */
package com.norlevik.comunicacaodigital.ultils;

public class ConstantsComunicacaoDigital {

    public static final String CONTRATAR_VALUE = "contratar";
    public static final String CANCELAR_VALUE = "cancelar";
    public static final String ACTION_ALERT_KEY = "action_alert";
    public static final String KEY_REPLACE_URL = "{KEY}";


}
