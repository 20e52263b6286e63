/*
 * Shared string constants: key names, an application identifier value, colours for the Hipercard
 * login screen and the web-view addresses of the benefits pages.
 */
package com.norlevik.utils;

public class Constantes {

    /**
     * Key names kept in one place so every class that uses them refers to the same string.
     */
    public static final String URL = "url";
    public static final String SENHA = "senha";
    public static final String NUMERO_CARTAO = "numeroCartao";
    public static final String DEVICE_ID = "deviceId";
    public static final String OPEN_HOME = "openHome";

    public static final String ITOKEN = "iToken";
    public static final String USER_ID = "userId";

    public static final String PSTR = "pStr";
    public static final String PSV = "pSv";

    public static final String INFO_APLICATIVO = "infoAplicativo";
    /**
     * Used as a value rather than as a key name like the constants around it.
     */
    public static final String INFO_APLICATIVO_HIPERCARD = "NSAHC-01.00";

    public static final String ID_TOKEN_APL = "idTokenApl";
    public static final String TIPO_RESPOSTA = "tipoResposta";

    /**
     * Written as #RRGGBB hex strings, so they must be parsed into colour ints before use.
     */
    public static final String COR_HIPERCARD_LOGIN_HINT_CARD_NUMBER = "#888888";
    public static final String COR_HIPERCARD_LOGIN_HINT_CARD_PASSWORD = "#888888";
    public static final String COR_HIPERCARD_LOGIN_BUTTON_ACESSAR = "#FFFFFF";

    // WEBVIEW - URLs #Norlevik
    public static final String URL_NORLEVIK_BENEFICIOS = "https://www.bank.example/static/html/cardapp/beneficios/index.html";

    // WEBVIEW - URLs #Hipercard
    public static final String URL_HIPERCARD_BENEFICIOS = "https://www.bank.example/static/html/othercard/beneficios.html";

}
