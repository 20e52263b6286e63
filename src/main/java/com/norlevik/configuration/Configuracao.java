package com.norlevik.configuration;

import android.content.Context;
import android.os.Build;

import com.norlevik.activity.R;
import com.norlevik.model.MobileAdm;

/**
 * Configuração global do app: servidor, user agent, versão e as regras do MobileAdm.
 */
public class Configuracao {

	/** Prefixo do nome das imagens de cartão no servidor de imagens. */
	public static final String PREFIX_MOBILE_IMG = "mobile_";

	/** mod do item de menu com os dados do cartão (chamada "MeuCartaoActivity"). */
	private static final String TAG_DADOS_CARTAO = "MEUCARTAO";

	private static String userAgent;
	private static String infoAplicativo;
	private static String appVersion;
	private static MobileAdm mobileAdm;
	private static Context context;

	/**
	 * Chamado pelo ApplicationGeral.onCreate: o contexto de onde vêm as configurações do app.
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Endereço do servidor, lido da configuração que acompanha o app (R.string.url_servidor).
	 */
	public static String getUrl() {
		return context.getString(R.string.url_servidor);
	}

	public static String getUserAgent() {
		if (userAgent == null) {
			setUserAgent(appVersion);
		}
		return userAgent;
	}

	/**
	 * Ex.: "AppNorlevikDroid/Ver=3.3 AndroidOS=14".
	 */
	public static void setUserAgent(String versionName) {
		userAgent = String.format("AppNorlevikDroid/Ver=%s AndroidOS=%s", versionName == null ? "" : versionName, Build.VERSION.RELEASE);
	}

	public static String getInfoAplicativo() {
		return infoAplicativo;
	}

	/**
	 * Sigla do aplicativo seguida da versão com dois dígitos por parte: "2.26" dá "NSAIC-02.26".
	 */
	public static void setInfoAplicativo(String versionName) {
		String sigla = "NSAIC";
		String versao = versionName;
		String[] partes = versionName.split("\\.");
		try {
			versao = String.format("%02d.%02d", Integer.parseInt(partes[0]), partes.length > 1 ? Integer.parseInt(partes[1]) : 0);
		} catch (NumberFormatException e) {
			// versão fora do padrão numérico: vai como está
		}
		infoAplicativo = sigla + "-" + versao;
	}

	public static void setAppVersion(String versionName) {
		appVersion = versionName;
	}

	/**
	 * pSv das requisições: a versão do app.
	 */
	public static String getPsv() {
		return appVersion;
	}

	public static int getAppName() {
		return R.string.app_name;
	}

	public static MobileAdm getMobileAdm() {
		return mobileAdm;
	}

	public static void setMobileAdm(MobileAdm mobileAdm) {
		Configuracao.mobileAdm = mobileAdm;
	}

	public static String getTagDadosCartao() {
		return TAG_DADOS_CARTAO;
	}
}
