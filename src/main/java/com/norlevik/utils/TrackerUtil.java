package com.norlevik.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adobe.mobile.Analytics;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.R;

import java.util.HashMap;
import java.util.Map;

public class TrackerUtil {

	private static final String UI_ACTION = "ui_action";
	private static final String PAGEVIEW = "page_view";
	private static final String ACTION_BUTTON = "button_press";
	private static final String ZERO = "0.00";

	private static final String EXCEPTION = "Nameerror";
	private static final String EXCEPTION_EVENT = "EventException";
	private static final String PAGE_EXCEPTION = " > Exception";

	private static final String CARTAODN = "tl.cartaodn";
	private static final String STATUS_DISPOSITIVO = "01";
	private static final String N = "N";
	private static final String S = "S";
	private static final String CORRENTISTA = "Correntista";
	private static final String NAO_CORRENTISTA = "Não Correntista";

	/** Chave para armazenar o dado referente ao status do iToken de um determinado o usuário. **/
	private static final String STATUS_ITOKEN = "statusItoken";
	/** Chave para armazenar o dado referente ao status da conta corrente de um determinado o usuário. **/
	private static final String STATUS_CONTA_CORRENTE = "statusContaCorrente";

	/**
	 * Registra ação para o Analytics.
	 *
	 * @param context
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	private static void trackAnalytics(Context context, String category, String action, String label, Long value) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent(category, action, label, value).build());
	}

	/**
	 * Registra ação para o Adobe Analytics.
	 *
	 * @param label
	 */
	private static void trackAdobe(String label, String action, Map<String, Object> hashMap) {
		// Page views go to trackState with login context data added. Every other action goes to
		// trackAction with the caller's map, which may be null.
		if (PAGEVIEW.equals(action)) {
			// A map passed by the caller is modified in place, not copied.
			Map<String, Object> contextData = (hashMap != null) ? hashMap : new HashMap<String, Object>();
			SingletonLogin sLogin = SingletonLogin.getInstance();
			if (Utils.isLogado(SingletonLogin.getInstance())) {
				// This branch calls getMenu() without a null check, so a menu must be set whenever
				// Utils.isLogado is true.
				contextData.put(STATUS_CONTA_CORRENTE, sLogin.getMenu().isCorrentista() ? CORRENTISTA : NAO_CORRENTISTA);
				// Reports S only when statusDispositivo equals "01", and N otherwise.
				contextData.put(STATUS_ITOKEN, (SingletonLogin.getInstance().getMenu().statusDispositivo.equals(STATUS_DISPOSITIVO) ? S : N));
				if (sLogin.getCartaoAtual() != null && StringUtils.isNotEmpty(sLogin.getCartaoAtual().getDn())) {
					contextData.put(CARTAODN, sLogin.getCartaoAtual().getDn());
				}
			}
			Analytics.trackState(label, contextData);
		} else {
			Analytics.trackAction(label, hashMap);
		}
	}

	/**
	 * Registra página no Analytics.
	 *
	 * @param context
	 * @param page
	 */
	public static void registerPageCoachMark(Context context, String page){
		trackAnalytics(context, UI_ACTION, PAGEVIEW, page,null);
		trackAdobe(page, PAGEVIEW, null);
	}

	/**
	 * Registra página no Analytics, somente quando a activity inicializada deverá fazer algo apenas na primeira vez quando não possui savedInstanceState.
	 *
	 * @param context
	 * @param page
	 */
	public static void registerPageVerifyingInstanceState(Activity context, Bundle savedInstanceState, String page) {
		// Tracks only on first creation. A recreated activity, for example after rotation, has a
		// saved state and is not counted again.
		if (savedInstanceState == null) {
			TrackerUtil.registerPageCoachMark(context, page);
			AdobeMobileUtils.collectLifecycleData(context);
		}
	}

	/**
	 * Registra ação para o Adobe.
	 *
	 * @param context
	 * @param label
	 */
	public static void registerAction(Context context, String label) {
		registerAction(context, label, null);
	}

	/**
	 * Registra ação para o Adobe.
	 *
	 * @param context
	 * @param label
	 */
	public static void registerAction(Context context, String label, Map<String, Object> hashMap){
		trackAnalytics(context, UI_ACTION, ACTION_BUTTON, label,null);
		trackAdobe(label, ACTION_BUTTON, hashMap);
	}

	/**
	 * Registra exceção.
	 *
	 * @param context
	 * @param page
	 * @param exception
	 */
	public static void registerException(Context context,  String page, Exception exception){
		Map<String, Object> contextData = new HashMap<String, Object>();
		// exception must not be null. Its message may be null and is stored as given.
		contextData.put(EXCEPTION, exception.getMessage());
		contextData.put(EXCEPTION_EVENT, 1);
		// EXCEPTION is used both as the action name and as a context-data key.
		trackAnalytics(context, UI_ACTION, EXCEPTION, page + PAGE_EXCEPTION,null);
		trackAdobe(page + PAGE_EXCEPTION, EXCEPTION, contextData);
	}

	public static void registerConversion(Context context, int eventID, boolean newConversion) {
		// eventID is a string resource id. The conversion value is always "0.00".
		AdWordsConversionReporter.reportWithConversionId(context,
				context.getString(R.string.adwords_app_id),
				context.getString(eventID),
				ZERO,
				newConversion);
	}
	public static void registerRemarketing(Context contex,String ev){
		Map<String, Object> remarketingParams = new HashMap<String, Object>();
		remarketingParams.put("page_name", ev);

		AdWordsRemarketingReporter.reportWithConversionId(contex,
				contex.getString(R.string.adwords_app_id),
				remarketingParams);
	}
}
