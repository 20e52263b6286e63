/*
 * Keeps local-notification data for the logged user as JSON strings in SecurePreferences, and
 * every method reads, changes and rewrites them with Gson. Two FechaPagaFaturaModel lists hold the
 * reminder records, one per reminder kind, each record matched by CPF plus card ending. Maps keyed
 * by the logged card key say which kind is switched on for that card, and a counter map keyed by
 * CPF decides when isShowActiveNotification prompts. The setActive methods first call
 * getCachedTimelineResult, which fills the shared static mTimeLine, mCard and mListaCartoes. They
 * then write records and call LocalNotificationManager.addScheduleEveryDay. Nearly every method
 * expects SingletonLogin and LoginActivity.mclh to be filled.
 */
package com.norlevik.localnotification.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldadex.securityi.SecurePreferences;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.activity.login.utils.LoginUtils;
import com.norlevik.localnotification.manager.LocalNotificationManager;
import com.norlevik.localnotification.model.FechaPagaFaturaCartaoModel;
import com.norlevik.localnotification.model.FechaPagaFaturaModel;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LocalNotificationUtils {

	/**
	 * Once any value is stored under this key, checkRemoveNotifications leaves both record lists
	 * alone.
	 */
	private static final String FLAG_NOTIFICATIONS_REMOVED = "flag_notifications_removed_v2";
	private static final String LOCAL_NOTIFICATION_PAGAMENTO_FATURA = "local_notification_pagamento_fatura";
	private static final String LOCAL_NOTIFICATION_FECHAMENTO_FATURA = "local_notification_fechamento_fatura";
	private static final String HOCKEYAPP_ERRO_AO_REMOVER_LN_PELO_CPF = "Erro ao remover ln pelo CPF";
	private static final String HOCKEYAPP_ERRO_AO_OBTER_LN_DO_SECURITY_PREF = "Erro ao obter LN do security preference";

	/**
	 * Filled by getCachedTimelineResult and reused by later calls. A card with no cache entry
	 * clears the timeline and card.
	 */
	private static ArrayList<CardModel> mListaCartoes;
	/**
	 * Shared static state: the setActive methods read mTimeLine and mCard right after
	 * getCachedTimelineResult sets them, so that call must come first.
	 */
	private static TimeLineModel mTimeLine;
	private static CardModel mCard;
	/**
	 * Pattern that data_melhor_compra must parse with before a record is stored for it.
	 */
	public static final String DATE_FORMAT_NOTIFICATION =  "yyyy-MM-dd";


	/**
	 * Old storage format keyed by CPF; only migrateLN reads it.
	 */
	private static final String KEY_LIST_NOTIFICATION_FECHAMENTO_FATURA = "key_notification_fechamento";
	private static final String KEY_LIST_NOTIFICATION_DATA_VENCIMENTO = "key_notification_data_vencimento";
	/**
	 * Maps CPF to the login counter used by isShowActiveNotification; -1 means the prompt is no
	 * longer shown.
	 */
	private static final String KEY_LIST_CARDS_COUNT_LOGIN = "key_count_login";
	/**
	 * Suffix appended to the logged card key to form the timeline cache key.
	 */
	private static final String TIMELINE_CACHE = "TimelineCache";
	/**
	 * These two maps are keyed by card key, and the presence of a key is what marks the
	 * notification as on.
	 */
	private static final String KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA = "key_card_notification_fechamento";
	private static final String KEY_CARD_NOTIFICATION_DATA_VENCIMENTO = "key_card_notification_data_vencimento";

	private static final String TAG = LocalNotificationUtils.class.getSimpleName();

	/**
	 * Removes the first record whose CPF and card ending both match, then writes the list back.
	 * With nothing stored, Gson yields null, so an empty model is written. Any exception, such as
	 * a record with a null CPF, is reported to HockeyAppTracker and nothing is saved.
	 */
	private static void removeLNByCPF(String cpf, String finalCartao, String key, Context context) {
		try {
			String json = SecurePreferences.get(context, key);
			FechaPagaFaturaModel FechamentoFaturaModel = new Gson().fromJson(json, FechaPagaFaturaModel.class);
			ArrayList<FechaPagaFaturaCartaoModel> modelList;
			if (FechamentoFaturaModel != null) {
				modelList = FechamentoFaturaModel.getFechamentoFaturaCartaoModel();
			}else{
				FechamentoFaturaModel = new FechaPagaFaturaModel();
				modelList = new ArrayList<FechaPagaFaturaCartaoModel>();
			}
			for (int i = 0; i < modelList.size(); i++) {
				if (modelList.get(i).getCpf().equals(cpf) && modelList.get(i).getNumero_cartao().equals(finalCartao)) {
					// Removes by index from the model's own list, which is the same list being
					// scanned. The break keeps the index valid and stops after one removal.
					FechamentoFaturaModel.getFechamentoFaturaCartaoModel().remove(i);
					break;
				}
			}
			json = new Gson().toJson(FechamentoFaturaModel);
			SecurePreferences.set(context, key, json);
		} catch (Exception e) {
			HockeyAppTracker.saveException(null, HOCKEYAPP_ERRO_AO_REMOVER_LN_PELO_CPF, e);
		}
	}

	public static void removeLNFechamentoFaturaMsg(String cpf, String finalCartao, Context context) {
		removeLNByCPF(cpf, finalCartao, LOCAL_NOTIFICATION_FECHAMENTO_FATURA, context);
	}

	public static void removeLNPagamentoFaturaMsg(String cpf, String finalCartao, Context context) {
		removeLNByCPF(cpf, finalCartao, LOCAL_NOTIFICATION_PAGAMENTO_FATURA, context);
	}

	/**
	 * Upsert: an existing record for this CPF and card ending is overwritten in place, and
	 * otherwise a new record is appended. The loop does not break, so with duplicates only the
	 * last match is updated.
	 */
	private static void setLN(String finalCartao, String data_fechamento, String data_vencimento, String nome_cartao, String cpf, Context context, String key) {
		try {
			String json = SecurePreferences.get(context, key);
			FechaPagaFaturaModel fpfModel = new Gson().fromJson(json, FechaPagaFaturaModel.class);
			ArrayList<FechaPagaFaturaCartaoModel> modelList;
			if (fpfModel != null) {
				modelList = fpfModel.getFechamentoFaturaCartaoModel();
			}else{
				fpfModel = new FechaPagaFaturaModel();
				modelList = new ArrayList<FechaPagaFaturaCartaoModel>();
			}
			FechaPagaFaturaCartaoModel faturaCartalModelSalva = null;
			for (FechaPagaFaturaCartaoModel fpfCartaoModel : modelList) {
				if (fpfCartaoModel.getCpf().equals(cpf)) {
					if (fpfCartaoModel.getNumero_cartao().equals(finalCartao)) {
						faturaCartalModelSalva = fpfCartaoModel;
					}
				}
			}
			if (faturaCartalModelSalva == null) {
				faturaCartalModelSalva = new FechaPagaFaturaCartaoModel();
				faturaCartalModelSalva.setData_fechamento(data_fechamento);
				faturaCartalModelSalva.setData_vencimento(data_vencimento);
				faturaCartalModelSalva.setNome_cartao(nome_cartao);
				faturaCartalModelSalva.setNumero_cartao(finalCartao);
				faturaCartalModelSalva.setCpf(cpf);
				modelList.add(faturaCartalModelSalva);
			} else {
				faturaCartalModelSalva.setData_fechamento(data_fechamento);
				faturaCartalModelSalva.setData_vencimento(data_vencimento);
				faturaCartalModelSalva.setNome_cartao(nome_cartao);
				faturaCartalModelSalva.setNumero_cartao(finalCartao);
				faturaCartalModelSalva.setCpf(cpf);
			}
			// Needed when nothing was stored, because the fresh list is not yet attached to the
			// new model.
			fpfModel.setFechamentoFaturaCartaoModel(modelList);
			json = new Gson().toJson(fpfModel);
			SecurePreferences.set(context, key, json);
		}
		catch (Exception e) {e.printStackTrace(); }
	}

	public static void setLNFechamentoFaturaMsg(String finalCartao, String data_fechamento, String data_vencimento, String nome_cartao, String cpf, Context context) {
		setLN(finalCartao, data_fechamento, data_vencimento, nome_cartao, cpf, context, LOCAL_NOTIFICATION_FECHAMENTO_FATURA);
	}
	public static void setLNPagamentoFaturaMsg(String finalCartao, String data_fechamento, String data_vencimento, String nome_cartao, String cpf, Context context) {
		setLN(finalCartao, data_fechamento, data_vencimento, nome_cartao, cpf, context, LOCAL_NOTIFICATION_PAGAMENTO_FATURA);
	}

	/**
	 * The key picks the field to compare: the PAGAMENTO list compares data_vencimento and the
	 * FECHAMENTO list compares data_fechamento, both by exact string equality. Returns an empty
	 * list when nothing is stored, but null when parsing or a null field throws, so callers must
	 * handle both.
	 */
	private static List<FechaPagaFaturaCartaoModel> getLN(String data, Context context, String key) {
		try {
			String json = SecurePreferences.get(context, key);
			FechaPagaFaturaModel fpfModel = new Gson().fromJson(json, FechaPagaFaturaModel.class);
			ArrayList<FechaPagaFaturaCartaoModel> modelList = new ArrayList<FechaPagaFaturaCartaoModel>();
			if (fpfModel != null && fpfModel.getFechamentoFaturaCartaoModel() != null) {
				for (FechaPagaFaturaCartaoModel fpfCartaoModel : fpfModel.getFechamentoFaturaCartaoModel()) {
					if (key.equals(LOCAL_NOTIFICATION_PAGAMENTO_FATURA) && fpfCartaoModel.getData_vencimento().equals(data)) {
						modelList.add(fpfCartaoModel);
					} else if (key.equals(LOCAL_NOTIFICATION_FECHAMENTO_FATURA) && fpfCartaoModel.getData_fechamento().equals(data)) {
						modelList.add(fpfCartaoModel);
					}
				}
			}
			return modelList;
		} catch (Exception e) {
			HockeyAppTracker.saveException(null, HOCKEYAPP_ERRO_AO_OBTER_LN_DO_SECURITY_PREF, e);
			return null;
		}
	}

	public static List<FechaPagaFaturaCartaoModel> getLNPagamentoFaturaMsg(String data, Context context) {
		return getLN(data, context, LOCAL_NOTIFICATION_PAGAMENTO_FATURA);
	}

	public static List<FechaPagaFaturaCartaoModel> getLNFechamentoFaturaMsg(String data, Context context) {
		return getLN(data, context, LOCAL_NOTIFICATION_FECHAMENTO_FATURA);
	}

	/**
	 * One-time reset: both record lists are replaced with empty ones, then the flag is stored so
	 * later calls skip this block.
	 */
	public static void checkRemoveNotifications(Context context) {
		String flag_notifications = SecurePreferences.get(context, FLAG_NOTIFICATIONS_REMOVED);
		if (flag_notifications == null) {
			FechaPagaFaturaModel fechamentoFaturaVazio = new FechaPagaFaturaModel();
			fechamentoFaturaVazio.setFechamentoFaturaCartaoModel(new ArrayList<FechaPagaFaturaCartaoModel>());
			SecurePreferences.set(context, LOCAL_NOTIFICATION_PAGAMENTO_FATURA, new Gson().toJson(fechamentoFaturaVazio));
			SecurePreferences.set(context, LOCAL_NOTIFICATION_FECHAMENTO_FATURA, new Gson().toJson(fechamentoFaturaVazio));
			SecurePreferences.set(context, FLAG_NOTIFICATIONS_REMOVED, "true");
		}
	}


	public static boolean isActiveNotificationFechamentoFatura(Context ctx) {
		return isActiveNotification(ctx, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);
	}

	public static boolean isActiveNotificationDataVencimento(Context ctx) {
		return isActiveNotification(ctx, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);
	}

	/**
	 * Always false when the menu's isCorrentista() is true. Otherwise only the presence of the
	 * logged card key in the map counts, not its Boolean value.
	 */
	private static boolean isActiveNotification(Context ctx, String key) {
		boolean result = false;

		if(!SingletonLogin.getInstance().getMenu().isCorrentista()) {
			HashMap<String, Boolean> map = getListCardNotificationForKey(ctx, key);
			if (map != null) {
				if (map.containsKey(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Decides whether to prompt the user, from the CPF's counter. Trace from a missing counter:
	 * first call stores 2 and returns false, second call stores 3 and returns true after stamping
	 * the date. Later calls return true only when the stamp is over two months old. Both
	 * notification kinds being off is required.
	 */
	public static boolean isShowActiveNotification(Context ctx) {
		boolean result = false;

		if(!SingletonLogin.getInstance().getMenu().isCorrentista()) {

			if(!isActiveNotificationDataVencimento(ctx) && !isActiveNotificationFechamentoFatura(ctx)) {

				HashMap<String, Integer> listCardsActiveNotification = getListCardsActiveNotification(ctx);

				// A CPF without a counter starts at 1.
				int count = 1;
				if(listCardsActiveNotification != null && listCardsActiveNotification.containsKey(LoginActivity.mclh.getCPF())) {
					count = listCardsActiveNotification.get(LoginActivity.mclh.getCPF());
				}

				String lastTimeToken = Utils.getLastUseIncentivoLocalNotification(ctx);

				// -1 is written by setActiveNotification and stops the prompt for good.
				if(count != -1) {

					if(count < 2) {

						updateLoginCount(ctx, count, listCardsActiveNotification);

					} else if(count == 2) {
						Utils.setLastUseIncentivoLocalNotification(ctx);
						updateLoginCount(ctx, count, listCardsActiveNotification);

						result = true;

					} else if(count > 2) {

						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						try {
							// With no stamp, the counter drops back to 1 and is stored as 2, so
							// the prompt comes again two calls later.
							if(TextUtils.isEmpty(lastTimeToken)) {
								count = 1;
								updateLoginCount(ctx, count, listCardsActiveNotification);
							} else {
								Date lastDate = dateFormat.parse(lastTimeToken);
								Calendar cal = Calendar.getInstance();
								// Cut-off two months before now; true only when the last stamp is
								// before it. The counter is not changed here.
								cal.add(Calendar.MONTH, -2);
								Date dateNow = cal.getTime();

								if(dateNow.after(lastDate)) {
									Utils.setLastUseIncentivoLocalNotification(ctx);
									result = true;
								}
							}
						} catch (ParseException e) {
							Log.e(LocalNotificationUtils.class.getSimpleName(), e.getMessage(), e);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Storing 0 brings the prompt back on the third call: 0 is stored as 1, then 1 as 2, then the
	 * count of 2 returns true.
	 */
	public static void setDecideAfterNotification(Context ctx) {

		HashMap<String, Integer> listCardsActiveNotification = getListCardsActiveNotification(ctx);
		listCardsActiveNotification.put(LoginActivity.mclh.getCPF(), 0);

		Gson g = new Gson();
		String json = g.toJson(listCardsActiveNotification);

		SecurePreferences.set(ctx, KEY_LIST_CARDS_COUNT_LOGIN, json);


	}

	/**
	 * Turns the DATA_VENCIMENTO notification on, then sets the counter to -1 so
	 * isShowActiveNotification stops prompting.
	 */
	public static void setActiveNotification(Context ctx) {

		setActiveNotificationDataVencimento(ctx, true);

		HashMap<String, Integer> listCardsActiveNotification = getListCardsActiveNotification(ctx);
		listCardsActiveNotification.put(LoginActivity.mclh.getCPF(), -1);

		Gson g = new Gson();
		String json = g.toJson(listCardsActiveNotification);

		SecurePreferences.set(ctx, KEY_LIST_CARDS_COUNT_LOGIN, json);
	}

	/**
	 * On: adds the logged card key and refreshes this card's record from the cached timeline. Off:
	 * removes the key and every FECHAMENTO record of the logged CPF, for all of that CPF's cards.
	 * The map is saved at the end either way.
	 */
	public static void setActiveNotificationFechamentoFatura(Context ctx, boolean isActive) {
		HashMap<String, Boolean> listActiveNotificationFechamentoFatura = getListCardNotificationForKey(ctx, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);

		if(isActive) {

			listActiveNotificationFechamentoFatura.put(SingletonLogin.getInstance().getSecurePreferencesCardKey(), isActive);
			// Saved first: atualizaStatusLNFechamentoFatura reads the flag back.
			SecurePreferences.set(ctx, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA, new Gson().toJson(listActiveNotificationFechamentoFatura));

			getCachedTimelineResult(ctx, LoginActivity.getFinalCartaoLogado());

			// Both are null when the cache has no entry for the logged card ending, and then no
			// record is written.
			if(mTimeLine != null && mCard != null) {
				atualizaStatusLNFechamentoFatura(ctx, mTimeLine, mCard);
			}

		} else {

			listActiveNotificationFechamentoFatura.remove(SingletonLogin.getInstance().getSecurePreferencesCardKey());
			// Filters by CPF only, not by card ending.
			removeNotificationByCPF(ctx, LOCAL_NOTIFICATION_FECHAMENTO_FATURA);

		}

		Gson g = new Gson();
		String json = g.toJson(listActiveNotificationFechamentoFatura);
		SecurePreferences.set(ctx, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA, json);

	}

	/**
	 * On: stores a PAGAMENTO record only when a cached timeline exists, its debito_automatico is
	 * not "sim" and the open bill's data_vencimento is not empty, then schedules the daily check.
	 * Off: drops the key and every PAGAMENTO record of the logged CPF. The flag map is written in
	 * both cases.
	 */
	public static void setActiveNotificationDataVencimento(Context ctx, boolean isActive) {

		HashMap<String, Boolean> listActiveNotificationDataVencimento = getListCardNotificationForKey(ctx, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);

		if(isActive) {

			listActiveNotificationDataVencimento.put(SingletonLogin.getInstance().getSecurePreferencesCardKey(), isActive);

			getCachedTimelineResult(ctx, LoginActivity.getFinalCartaoLogado());


			if(mTimeLine != null && !mTimeLine.getFatura_resumo().getPagamento_resumo().getDebito_automatico().equals("sim")) {

				if (!mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento().equals("")) {

					LocalNotificationUtils.setLNPagamentoFaturaMsg(
							mCard.getFinalCard(),
							mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_fechamento_fatura(),
							mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento(),
							mCard.getNomeCartao(),
							LoginActivity.mclh.getCPF(),
							ctx);

					// Runs only after a record was stored.
					LocalNotificationManager.addScheduleEveryDay(ctx);

				}
			}
		} else {

			listActiveNotificationDataVencimento.remove(SingletonLogin.getInstance().getSecurePreferencesCardKey());
			removeNotificationByCPF(ctx, LOCAL_NOTIFICATION_PAGAMENTO_FATURA);

		}

		Gson g = new Gson();
		String json = g.toJson(listActiveNotificationDataVencimento);
		SecurePreferences.set(ctx, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO, json);
	}


	/**
	 * Keeps only map keys equal to the logged card key, stored as true. The CPF of every other key
	 * is also dropped from the login-counter map, unless it is the logged CPF.
	 */
	public static void removeNotificationOtherUser(Context applicationContext) {

		// All three maps are read first and then rewritten together at the end.
		HashMap<String, Boolean> listActiveNotificationDataVencimento = getListCardNotificationForKey(applicationContext, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);
		HashMap<String, Boolean> listActiveNotificationFechamentoFatura = getListCardNotificationForKey(applicationContext, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);
		HashMap<String, Integer> listCardsActiveNotification = getListCardsActiveNotification(applicationContext);

		HashMap<String, Boolean> listActiveNotificationDataVencimentoAux = new HashMap<String, Boolean>();
		for(String key : listActiveNotificationDataVencimento.keySet()) {

			if(key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				listActiveNotificationDataVencimentoAux.put(key, true);
			} else {
				// Counter entries are removed from the in-memory map here and saved only by the
				// first write below.
				removeCountForCardKey(listCardsActiveNotification, key);
			}
		}

		HashMap<String, Boolean> listActiveNotificationFechamentoFaturaAux = new HashMap<String, Boolean>();
		for(String key : listActiveNotificationFechamentoFatura.keySet()) {

			if(key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				listActiveNotificationFechamentoFaturaAux.put(key, true);
			} else {
				removeCountForCardKey(listCardsActiveNotification, key);
			}
		}

		SecurePreferences.set(applicationContext, KEY_LIST_CARDS_COUNT_LOGIN, new Gson().toJson(listCardsActiveNotification));
		SecurePreferences.set(applicationContext, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO, new Gson().toJson(listActiveNotificationDataVencimentoAux));
		SecurePreferences.set(applicationContext, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA, new Gson().toJson(listActiveNotificationFechamentoFaturaAux));
	}

	// Drops counters of CPFs that prefix this card key, keeping the logged CPF's counter
	private static void removeCountForCardKey(HashMap<String, Integer> counts, String cardKey) {
		String cpfLogado = LoginActivity.mclh.getCPF();
		Iterator<String> it = counts.keySet().iterator();
		while (it.hasNext()) {
			String cpf = it.next();
			// Card keys built as in migrateLN are the CPF followed by the card ending, so a
			// counter for "111" is dropped for key "1112345" unless "111" is the logged CPF.
			if (!cpf.equals(cpfLogado) && cardKey.startsWith(cpf)) {
				it.remove();
			}
		}
	}

	// True when any stored notification key belongs to a card other than the logged one
	public static boolean isNotificationOtherUser(Context applicationContext) {
		// Returns true at the first key that differs from the logged card key; false when both
		// maps are empty or hold only that key.
		boolean result = true;

		HashMap<String, Boolean> listActiveNotificationDataVencimento = getListCardNotificationForKey(applicationContext, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);
		HashMap<String, Boolean> listActiveNotificationFechamentoFatura = getListCardNotificationForKey(applicationContext, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);

		for(String key : listActiveNotificationDataVencimento.keySet()) {
			if(!key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				return result;
			}
		}

		for(String key : listActiveNotificationFechamentoFatura.keySet()) {
			if(!key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				return result;
			}
		}

		return false;
	}

	/**
	 * Yields an empty map for a missing or empty value, including the "" written by migrateLN, and
	 * when parsing fails.
	 */
	private static HashMap<String, Boolean> getListCardNotificationForKey(Context applicationContext, String key) {
		HashMap<String, Boolean> listCards = new HashMap<>();

		try {
			String stringArray = SecurePreferences.get(applicationContext, key);

			if (!StringUtils.isEmpty(stringArray)) {
				listCards = new Gson().fromJson(stringArray, new TypeToken<HashMap<String, Boolean>>() {
				}.getType());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return listCards;
	}

	/**
	 * Same empty-map fallback as getListCardNotificationForKey.
	 */
	private static HashMap<String, Integer> getListCardsActiveNotification(Context ctx) {
		HashMap<String, Integer> list = new HashMap<>();

		try {
			String stringArray = SecurePreferences.get(ctx,KEY_LIST_CARDS_COUNT_LOGIN);

			if (!StringUtils.isEmpty(stringArray)) {
				list = new Gson().fromJson(stringArray, new TypeToken<HashMap<String, Integer>>(){}.getType());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return list;
	}

	/**
	 * When FECHAMENTO is on for the logged card and data_melhor_compra parses, the record's
	 * data_fechamento is set to data_melhor_compra, not to the timeline's own closing field.
	 * Otherwise the record for the logged CPF and this card ending is removed. mCard is used in
	 * both branches.
	 */
	public static void atualizaStatusLNFechamentoFatura(Context context, TimeLineModel mTimeLine, CardModel mCard) {

		if(LocalNotificationUtils.isActiveNotificationFechamentoFatura(context) && dataMelhorCompraValida(mTimeLine)) {

			LocalNotificationUtils.setLNFechamentoFaturaMsg(
					mCard.getFinalCard(),
					mTimeLine.getData_melhor_compra().getData_melhor_compra(),
					mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento(),
					mCard.getNomeCartao(),
					LoginActivity.mclh.getCPF(),
					context);

			LocalNotificationManager.addScheduleEveryDay(context);

		} else {
			removeLNFechamentoFaturaMsg(LoginActivity.mclh.getCPF(), mCard.getFinalCard(), context);
		}
	}

	/**
	 * Rebuilds the list keeping only records whose CPF differs from the logged one. With nothing
	 * stored, Gson returns null, the size call throws, the error is logged and nothing is written.
	 */
	private static void removeNotificationByCPF(Context context, String Key) {
		try {
			String json = SecurePreferences.get(context, Key);
			FechaPagaFaturaModel fechamento_fatura = new Gson().fromJson(json, FechaPagaFaturaModel.class);

			FechaPagaFaturaModel fechamento_fatura_aux = new FechaPagaFaturaModel();
			fechamento_fatura_aux.setFechamentoFaturaCartaoModel(new ArrayList<FechaPagaFaturaCartaoModel>());

			for (int i = 0; i < fechamento_fatura.getFechamentoFaturaCartaoModel().size(); i++) {

				if(!fechamento_fatura.getFechamentoFaturaCartaoModel().get(i).getCpf().equals(LoginActivity.mclh.getCPF())) {

					fechamento_fatura_aux.getFechamentoFaturaCartaoModel().add(fechamento_fatura.getFechamentoFaturaCartaoModel().get(i));

				}
			}
			json = new Gson().toJson(fechamento_fatura_aux);
			SecurePreferences.set(context, Key, json);

		} catch (Exception e) {
			Log.e(LocalNotificationUtils.class.getSimpleName(), e.getMessage(), e);
		}
	}

	/**
	 * The cache is one JSON object keyed by card ending, each value a raw timeline response. An
	 * absent key clears mTimeLine and mCard.
	 */
	public static void getCachedTimelineResult(Context context, String mFinalCartao) {
		try {
			// TimeLineActivity's CacheManager keeps the timeline under the logged card's key.
			String cachedTimeline = SecurePreferences.get(context, SingletonLogin.getInstance().getSecurePreferencesCardKey() + TIMELINE_CACHE);
			JSONObject allParsed;
			if (cachedTimeline == null) {
				allParsed = new JSONObject();
			} else {
				allParsed = new JSONObject(cachedTimeline);
			}

			if (allParsed.has(mFinalCartao)) {
				String result = allParsed.getString(mFinalCartao);
				mTimeLine = parseTimeLine(result, context);
			} else {
				mTimeLine = null;
				mCard = null;
			}
		} catch (Exception e) {
			Log.e(LocalNotificationUtils.class.getSimpleName(), e.getMessage(), e);
		}
	}

	/**
	 * The first call builds mListaCartoes from the context overload, and later calls pass the
	 * existing list back in. mCard is always the list's first element, so an empty list throws to
	 * getCachedTimelineResult's catch.
	 */
	private static TimeLineModel parseTimeLine(String result, Context context) {
		if(mListaCartoes == null) {
			mListaCartoes = CardModel.getListaCartoes(result, context);
		} else {
			mListaCartoes = CardModel.getListaCartoes(result, 0, mListaCartoes);
		}
		mCard = mListaCartoes.get(0);
		return TimeLineModel.fromJson(result);
	}

	/**
	 * Stores count + 1 for the logged CPF and saves the whole counter map at once.
	 */
	private static void updateLoginCount(Context ctx, int count, HashMap<String, Integer> listCardsActiveNotification) {
		listCardsActiveNotification.put(LoginActivity.mclh.getCPF(), (count + 1));

		Gson g = new Gson();
		String json = g.toJson(listCardsActiveNotification);

		SecurePreferences.set(ctx, KEY_LIST_CARDS_COUNT_LOGIN, json);
	}
	/**
	 * Only checks that the string parses from its start with the pattern. SimpleDateFormat is
	 * lenient by default, so out-of-range fields roll over instead of failing.
	 */
	private static boolean isValidDate(String format, String strDate) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		boolean result = true;

		try {
			dateFormat.parse(strDate);
		} catch (ParseException e) {
			Log.e(LocalNotificationUtils.class.getSimpleName(), e.getMessage(), e);
			result = false;
		}

		return result;
	}

	/**
	 * Checks run left to right, so nulls are ruled out before isEmpty and parsing.
	 */
	private static boolean dataMelhorCompraValida(TimeLineModel mTimeLine) {
		return  mTimeLine.getData_melhor_compra() != null
				&& mTimeLine.getData_melhor_compra().getData_melhor_compra() != null
				&& !mTimeLine.getData_melhor_compra().getData_melhor_compra().isEmpty()
				&& isValidDate(DATE_FORMAT_NOTIFICATION, mTimeLine.getData_melhor_compra().getData_melhor_compra());
	}

	/**
	 * Copies the old CPF-keyed DATA_VENCIMENTO flags onto per-card keys. Old {"111": true} with
	 * saved cards of "111" ending in 1234 and 5678 gives "1111234" and "1115678" both true. CPFs
	 * are compared ignoring case, and a CPF with no saved card is dropped.
	 */
	public static void migrateLN(Context ctx) {

		HashMap<String, Boolean> listLNDataVencimento = getListCardNotificationForKey(ctx, KEY_LIST_NOTIFICATION_DATA_VENCIMENTO);

		List<CardLoginSaveModel> listCards = LoginUtils.getListCardsSaved(ctx);

		if(listLNDataVencimento != null && listLNDataVencimento.size() > 0) {

			for(String key : listLNDataVencimento.keySet()) {

				for(int i = 0; i < listCards.size(); i++) {
					CardLoginSaveModel card = listCards.get(i);

					if(key.equalsIgnoreCase(card.getCpf())) {

						String securePreferencesKey = card.getCpf()+card.getFinalCardNumber();

						// Unboxes the stored Boolean.
						boolean active = listLNDataVencimento.get(key);

						setStatusLN(ctx, securePreferencesKey, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO, active);
					}
				}
			}
		}

		// The old value is cleared even when nothing matched, so a later run finds an empty map
		// and does nothing.
		SecurePreferences.set(ctx, KEY_LIST_NOTIFICATION_DATA_VENCIMENTO, "");

	}

	/**
	 * Read, change one entry and write back, so other cards' flags under keyPref are kept.
	 */
	private static void setStatusLN(Context ctx, String securePreferencesKey, String keyPref, boolean isActive) {

		HashMap<String, Boolean> list = getListCardNotificationForKey(ctx, keyPref);

		list.put(securePreferencesKey, isActive);

		String json = new Gson().toJson(list);

		SecurePreferences.set(ctx, keyPref, json);
	}
}
