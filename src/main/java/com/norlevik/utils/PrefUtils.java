package com.norlevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Classe responsável por salvar preferencias do usuário
 */
public class PrefUtils {
	/**
	 * Prefs key
	 * @return
	 */
	private static String getPrefsKey(){
		//CHAVE para salvar todo nosso SharedPrefences
		return null;
	}
	
	/**
	 * Verifica se usuário está acessando uma conta sem movimento
	 * @param activity utilizada para as preferencias
	 * @return se acessou uma conta sem movimento
	 */
	public static Boolean ifFromToNoDataAccount(Context activity) {
		// Each flag here lives in its own preferences file; this one uses from_no_data for both
		// the file name and the key. Returns false when it was never written.
		SharedPreferences myPrefs = activity.getSharedPreferences("from_no_data", Context.MODE_PRIVATE);
		Boolean cardsJSON = myPrefs.getBoolean("from_no_data", false);
		return cardsJSON;
	}
	
	/**
	 * Salva que usuário está acessando uma conta sem movimento
	 * @param activity utilizada para as preferencias
	 * @param goToNoData se acessou uma conta sem dados
	 */
	public static void goToNoDataAccount(Context activity, Boolean goToNoData) {
		// goToNoData must not be null, because it is unboxed for putBoolean. commit() writes
		// synchronously, so the next reader sees the new value.
		SharedPreferences myPrefs = activity.getSharedPreferences("from_no_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("from_no_data", goToNoData);
		editor.commit();
	}


	/**
	 * Retorna se o aplicativo já foi avaliado
	 * @param activity utilizada para as preferencias
	 * @return true se ja foi avaliado
	 */
	public static boolean getAvaliarApp(Context activity) {
		// Reads the Avaliado file shared with setAvaliarApp. Returns false until that method
		// stores true.
		SharedPreferences myPrefs = activity.getSharedPreferences("Avaliado", Context.MODE_PRIVATE);
		boolean isAvaliado = myPrefs.getBoolean("APP_AVALIADO", false) ;
		return isAvaliado;
	}
	public static void setJsonSalvo(Context activity, boolean json) {

		// Uses the JSON_AVALIAR_APP file, which is separate from Avaliado, so this flag and
		// APP_AVALIADO are stored and read independently.
		SharedPreferences myPrefs = activity.getSharedPreferences("JSON_AVALIAR_APP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("json", json);
		editor.commit();
	}
	public static boolean getJsonSalvo(Context activity) {
		SharedPreferences myPrefs = activity.getSharedPreferences("JSON_AVALIAR_APP", Context.MODE_PRIVATE);
		boolean json = myPrefs.getBoolean("json", false) ;
		return json;
	}
	public static void setCpf(Context activity, boolean cpf) {
		// Stores only a boolean under the cpf key, not a CPF value.
		SharedPreferences myPrefs = activity.getSharedPreferences("CPF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("cpf", cpf);
		editor.commit();
	}
	public static boolean getCpf(Context activity) {
		SharedPreferences myPrefs = activity.getSharedPreferences("CPF", Context.MODE_PRIVATE);
		boolean cpf = myPrefs.getBoolean("cpf", false) ;
		return cpf;
	}
	/**
	 * Sobreescreve o valor atual do isAvaliado e salva a versão do app
	 * @param activity utilizada para as preferencias
	 * @param isAvaliado
	 */
	public static void setAvaliarApp(Context activity, boolean isAvaliado) {
		// Both values go in a single commit, so the flag and the current app version are always
		// written together.
		SharedPreferences myPrefs = activity.getSharedPreferences("Avaliado", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("APP_AVALIADO", isAvaliado);
		editor.putString("APP_AVALIADO_VERSION", DeviceInfoUtils.getAppVersion(activity));
		editor.commit();
	}
	
	/**
	 * Salva ultimo cartão selecionado
	 * @param activity utilizada para as preferencias
	 * @param cardsJSON
	 */
	public static void saveLastCard(Context activity, String cardsJSON) {
		SharedPreferences myPrefs = activity.getSharedPreferences("last_card_json", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putString("cardJSON", cardsJSON);
		editor.commit();
	}
	/**
	 * Retorna último cartão selecionado pelo usuário salvo no cache
	 * @param activity utilizada para as preferencias
	 * @return ultimo cartão selecionado pelo usuário
	 */
	public static String getLastCard(Context activity) {
		SharedPreferences myPrefs = activity.getSharedPreferences("last_card_json", Context.MODE_PRIVATE);
		// Defaults to an empty JSON object, so callers can parse the result before saveLastCard
		// has ever run.
		String cardsJSON = myPrefs.getString("cardJSON", "{}");
		return cardsJSON;
	}

	
	/**
	 * Salva lista de cartões na preferencias compartilhada
	 * @param activity utilizada para as preferencias
	 * @param cardsJSON
	 */
	public static void saveCardsList(Context activity, String cardsJSON) {
		SharedPreferences myPrefs = activity.getSharedPreferences("cards_json", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putString("cardsJSON", cardsJSON);
		editor.commit();
	}
	/**
	 * Retorna lista de cartões salva no cache.
	 * @param activity utilizada para as preferencias
	 * @return lista de cartões do cache
	 */
	public static String getCards(Context activity) {
		SharedPreferences myPrefs = activity.getSharedPreferences("cards_json", Context.MODE_PRIVATE);
		// Defaults to an empty JSON array when no list has been saved.
		String cardsJSON = myPrefs.getString("cardsJSON", "[]");
		return cardsJSON;
	}

	/**
	 * Seta quantidade de vezes que usuário acesso o aplicativo
	 * @param activity utilizada para as preferencias
	 * @param number
	 */
	
	public static void setAccessCount(Context activity, int number) {
		// Stores the count exactly as given. Callers increment it themselves, reading the old
		// value through getAccessCount first.
		SharedPreferences myPrefs = activity.getSharedPreferences("Access", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("AccessCount", number);
		editor.commit();
	}
	/**
	 * Retorna quantidade de vezes que usuário acessou o aplicativo
	 * @param activity utilizada para as preferencias
	 * @return
	 */
	public static int getAccessCount(Context activity){
		SharedPreferences myPrefs = activity.getSharedPreferences("Access", Context.MODE_PRIVATE);
		int countIndex = myPrefs.getInt("AccessCount", 0);
		return countIndex;
	}
	
	/**
	 * Retorna boolean se usuário avaliou o aplicativo
	 * @param activity utilizada para as preferencias
	 * @return
	 */
	public static Boolean getHasRaited(Context activity){
		// The HasRaited key is also used by getRateDialogHasShowed, but in the BeenLogged file, so
		// the two values are independent.
		SharedPreferences myPrefs = activity.getSharedPreferences("Rate", Context.MODE_PRIVATE);
		Boolean hasRaited = myPrefs.getBoolean("HasRaited", false);
		return hasRaited;
	}

	/**
	 * Seta que usuário avaliou o aplicativo
	 * @param activity utilizada para as preferencias
	 * @param hasRaited se já avaliou o App.
	 */
	public static void setHasRaited(Context activity, Boolean hasRaited) {
		SharedPreferences myPrefs = activity.getSharedPreferences("Rate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("HasRaited", hasRaited);
		editor.commit();
	}
	
	public static Boolean getRateDialogHasShowed(Context activity){
		// Same key name as getHasRaited but in a different file, BeenLogged, so neither method
		// overwrites the other's value.
		SharedPreferences myPrefs = activity.getSharedPreferences("BeenLogged", Context.MODE_PRIVATE);
		Boolean hasRaited = myPrefs.getBoolean("HasRaited", false);
		return hasRaited;
	}
	
	public static void setRateDialogHasShowed(Context activity, Boolean hasRaited) {
		SharedPreferences myPrefs = activity.getSharedPreferences("BeenLogged", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("HasRaited", hasRaited);
		editor.commit();
	}
	
	/**
	 * Seta data em milissegundos usada para o período de avaliação do app
	 * @param activity utilizada para as preferencias
	 * @param data
	 */
	public static void setAvaliarFeedbackPorPeriodo(Context activity, long data) {
		// Holds epoch milliseconds. The first value is written by getPrimeiraVez.
		SharedPreferences myPrefs = activity.getSharedPreferences("Data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putLong("dataPeriodo", data);
		editor.commit();
	}
	/**
	 * Já executou o aplicativo alguma vez
	 * @param activity utilizada para as preferencias
	 * @return Se é a primeira vez que executou o aplicativo.
	 */
	public static boolean getPrimeiraVez(Context activity) {
		//Primeira vez
		boolean primeiravez = false;
		// Reading has a side effect. The first call marks the flag and records the start date, so
		// only that call returns true.
		Boolean getPrimeiraVez = activity.getApplicationContext().getSharedPreferences("PrimeiraVez", Context.MODE_PRIVATE).getBoolean("primeiravez",false);

		if(!getPrimeiraVez){

			SharedPreferences myPrefs = activity.getApplicationContext().getSharedPreferences("PrimeiraVez", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = myPrefs.edit();
			// The flag is committed before the date is saved. If the process stops between the two
			// writes, later calls return false and the date stays 0.
			editor.putBoolean("primeiravez", true);
			editor.commit();

			// Current time in epoch milliseconds; this starts the rating period.
			long dataPeriodo = new Date().getTime() ;
			// colocando a data em milli
			setAvaliarFeedbackPorPeriodo(activity.getApplicationContext(), dataPeriodo);

			primeiravez = true;
		}

		return primeiravez;
	}
	/**
	 * Recupera a data do feedback para mostrar novamente.
	 * @param activity utilizada para as preferencias
	 * @return
	 */
	public static long getAvaliarFeedbackPorPeriodo(Context activity) {
		Long mData;
		SharedPreferences myPrefs = activity.getApplicationContext().getSharedPreferences("Data", Context.MODE_PRIVATE);
		// Returns 0 when no date has been saved yet.
		mData = myPrefs.getLong("dataPeriodo", 0) ;
		return mData;
	}

	/**
	 * Seta umm valor na key de acordo com parâmetro passado
	 * @param activity utilizada para as preferencias
	 * @param valor
	 */
	public static void setString(Context activity, String key, String valor) {
		// setString, remove, getString, getBoolean and setBoolean all share the file named by
		// getPrefsKey(), so keys from different callers must not collide.
		SharedPreferences myPrefs = activity.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putString(key, valor);
		editor.commit();
	}
	/**
	 * Remove key da memória
	 * @param activity utilizada para as preferencias
	 * @param key
	 */
	public static void remove(Context activity, String key) {
		SharedPreferences myPrefs = activity.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.remove(key);
		editor.commit();
	}
	/**
	 * Recupera valor da key passada no método
	 * @param activity utilizada para as preferencias
	 * @param key
	 */
	public static String getString(Context activity, String key) {
		SharedPreferences myPrefs = activity.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
		// Returns null when the key is absent.
		String s = myPrefs.getString(key, null);
		return s;
	}
	/**
	 * Recupera valor da key passada no método
	 * @param activity utilizada para as preferencias
	 * @param key
	 */
	public static boolean getBoolean(Context activity, String key) {
		SharedPreferences myPrefs = activity.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
		boolean b = myPrefs.getBoolean(key, false);
		return b;
	}
	
	/**
	 * Seta umm boolean na key de acordo com parâmetro passado
	 * @param activity utilizada para as preferencias
	 * @param b
	 */
	public static void setBoolean(Context activity, String key, boolean b) {
		SharedPreferences myPrefs = activity.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean(key, b);
		editor.commit();
	}
	
	/**
	 * Seta usuário com preferencia para receber notificação push do chat de mensagens  
	 * @param activity
	 * @param showNotification
	 */
	public static void setShowPushNotificationChat(Context activity, boolean showNotification) {
		SharedPreferences myPrefs = activity.getSharedPreferences("notificationChat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("PushOpenMessenger", showNotification);
		editor.commit();
	}
	
	/**
	 * Recupera a preferencia do usuário
	 * @param activity utilizada para as preferencias
	 * @return
	 */
	public static boolean getShowPushNotificationChat(Context activity){
		SharedPreferences myPrefs = activity.getSharedPreferences("notificationChat", Context.MODE_PRIVATE);
		Boolean openChat = myPrefs.getBoolean("PushOpenMessenger", false);
		return openChat;
	}
	/**
	 * Seta se o usuário está dentro do chat
	 * @param activity
	 * @param userIntoChat
	 */
	public static void setUserIntoChat(Context activity, boolean userIntoChat) {
		SharedPreferences myPrefs = activity.getSharedPreferences("intoChat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("userIntoChat", userIntoChat);
		editor.commit();
	}
	
	/**
	 * Retorna se o usuário está dentro do chat
	 * @param activity
	 * @return
	 */
	public static boolean getUserIntoChat(Context activity){
		SharedPreferences myPrefs = activity.getSharedPreferences("intoChat", Context.MODE_PRIVATE);
		Boolean openChat = myPrefs.getBoolean("userIntoChat", false);
		return openChat;
	}


	/**
	 * Remove os dados do cartão do último login
	 * @param activity
	 */
	public static void removePreferencesFromLastLogin(Context activity){
		PrefUtils.remove(activity, "CHAVE_CARTAO");
		PrefUtils.remove(activity, "CHAVE_IMAGEM");
		PrefUtils.remove(activity, "CHAVE_DATA");
		PrefUtils.remove(activity, "CHAVE_NOME");
		// Sets the flag to false instead of removing it. getBoolean returns false in both cases,
		// so readers see the same result.
		PrefUtils.setBoolean(activity, "CHAVE_ADICIONAL", false);
	}
}
