/*
 * Keeps the cards used to log in as one JSON array string in SecurePreferences, ordered with the
 * most recently used card first. Each change reads the whole list with getListCardsSaved, edits it
 * in memory and writes it back whole with saveLista. Card numbers arrive as four space-separated
 * blocks, and the last block is kept as the final digits that match entries to menu cards and
 * local notifications. Instance methods use the Context given to the constructor, while the static
 * methods take one as an argument.
 */
package com.norlevik.activity.login.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.daldadex.securityi.SecurePreferences;
import com.daldadex.util.Log;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.cache.CacheManager;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.model.CardModel;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginUtils {

	/**
	 * Both reads and saveLista use this key, so every method here works on the same stored array.
	 */
	public static final String KEY_LISTA_CARTOES_SALVOS = "key_card_cartoes_salvos";

	private static final String TAG = LoginUtils.class.getSimpleName();

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * Shared serializer that writes dates in DATE_FORMAT; getListCardsSaved falls back to a
	 * default Gson when stored dates do not match this layout.
	 */
	private static Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	private Context context;

	public LoginUtils(Context context) {
		this.context = context;
	}

	/**
	 * Builds an entry from the menu data and the spaced card number, then moves it to the head of
	 * the saved list and persists it. Missing names or brand become empty strings, and the date is
	 * now. For example, "1111 2222 3333 4444" is stored whole, with final number "4444".
	 */
	public void saveCardLogin(MenuLinkHelper mlh, String numeroCartao) {
		ArrayList<CardLoginSaveModel> listaCards;
		String nomeCartao = "";
		String nomeUsuario = "";
		
		if (!StringUtils.isEmpty(mlh.nomeCartaoCredito)) {
			nomeCartao = Utils.toCapitalizeFirstLetter(mlh.nomeCartaoCredito);
		}

		if (!StringUtils.isEmpty(mlh.ILCP_ListaNomes)) {
			nomeUsuario = Utils.capitalizeString(mlh.ILCP_ListaNomes);
		}

		String bandeira = "";
		if (!StringUtils.isEmpty(mlh.bandeira)) {
			bandeira = mlh.bandeira;
		}

		String nmrCard = numeroCartao;
		String finalCardNmr = getFinalCard(numeroCartao);

		boolean titular = mlh.isTitular();
		boolean correntista = mlh.isCorrentista();

		// If the stored JSON cannot be read in either date format, the old list is dropped and the
		// saved list ends up holding only this card.
		try {
			listaCards = getListCardsSaved();
		} catch (JsonSyntaxException e) {
			listaCards = new ArrayList<CardLoginSaveModel>();
			Log.e(TAG, e.getMessage(), e);
		}

		CardLoginSaveModel card = new CardLoginSaveModel(nomeCartao, nomeUsuario, nmrCard, finalCardNmr, bandeira, new Date(), mlh.cpf,
				titular, correntista);

		addOrBringToTopOnListaCards(card, listaCards);

		saveLista(listaCards);
	}

	/**
	 * Linear search by exact card number that skips null entries and entries without a number; it
	 * returns the first matching index, or -1 when nothing matches or the number is null.
	 */
	private int getExistentCardIndex(List<CardLoginSaveModel> listaCards, String numeroCartao) {
		int retorno = -1;

		if (numeroCartao == null)
			return retorno;

		for (int i = 0; i < listaCards.size(); i++) {
			if (listaCards.get(i) == null)
				continue;

			String currentNumeroCartao = listaCards.get(i).getCardNumber();
			if (currentNumeroCartao != null) {
				if (numeroCartao.equals(currentNumeroCartao)) {
					retorno = i;
					break;
				}
			}
		}

		return retorno;
	}

	/**
	 * Removes the first entry with this number and clears its invoice closing and payment
	 * notifications, which are keyed by CPF and final digits. The list is written back even when
	 * nothing matched.
	 */
	public ArrayList<CardLoginSaveModel> deleteCardLogin(String numeroCartao, Context mContext) {
		ArrayList<CardLoginSaveModel> listaCards = getListCardsSaved();

		for (int i = 0; i < listaCards.size(); i++) {
			CardLoginSaveModel cardSaved = listaCards.get(i);
			String numero = cardSaved.getCardNumber();
			if (numero.equals(numeroCartao)) {
				LocalNotificationUtils.removeLNFechamentoFaturaMsg(cardSaved.getCpf(), cardSaved.getFinalCardNumber(), mContext);
				LocalNotificationUtils.removeLNPagamentoFaturaMsg(cardSaved.getCpf(), cardSaved.getFinalCardNumber(), mContext);

				listaCards.remove(i);
				break;
			}
		}

		saveLista(listaCards);
		return listaCards;
	}

	/**
	 * Returns the head of the list, which addOrBringToTopOnListaCards keeps as the latest card
	 * used, or null when nothing is saved.
	 */
	public CardLoginSaveModel getLastCardLogin() {
		ArrayList<CardLoginSaveModel> listaCards = getListCardsSaved();

		CardLoginSaveModel card = null;
		if (listaCards != null && !listaCards.isEmpty()) {
			card = listaCards.get(0);
		}

		return card;
	}

	public ArrayList<CardLoginSaveModel> getListCardsSaved() {
		return getListCardsSaved(context);
	}

	/**
	 * Returns a new empty list when nothing is stored. Parsing first uses DATE_FORMAT; on
	 * JsonSyntaxException it retries with default Gson settings, so entries with another date
	 * layout still load, and a second failure propagates to the caller.
	 */
	public static ArrayList<CardLoginSaveModel> getListCardsSaved(Context ctx) {
		String jsonArray = SecurePreferences.get(ctx, KEY_LISTA_CARTOES_SALVOS);

		ArrayList<CardLoginSaveModel> listCards;

		if (StringUtils.isEmpty(jsonArray)) {
			listCards = new ArrayList<CardLoginSaveModel>();
		} else {
			try {
				listCards = gson.fromJson(jsonArray, new TypeToken<ArrayList<CardLoginSaveModel>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				Log.e("ParseDate", "Parse exception", e);
				// PERMITE PARSE COM DATA ANTIGA.
				Gson gsonOldFormat = new Gson();
				listCards = gsonOldFormat.fromJson(jsonArray, new TypeToken<ArrayList<CardLoginSaveModel>>() {
				}.getType());
			}

		}

		return listCards;
	}

	/**
	 * The given object replaces any stored entry with the same number and becomes the head of the
	 * list.
	 */
	public void escolherCartao(CardLoginSaveModel cardLoginSaveModel) {
		ArrayList<CardLoginSaveModel> listaCards = getListCardsSaved();
		addOrBringToTopOnListaCards(cardLoginSaveModel, listaCards);
		saveLista(listaCards);
	}

	/**
	 * Keeps numbers unique and the list newest-first: for [A, B, C] and a new B', B at index 1 is
	 * removed and B' is inserted at 0, giving [B', A, C].
	 */
	private void addOrBringToTopOnListaCards(CardLoginSaveModel cardLoginSaveModel, List<CardLoginSaveModel> listaCards) {
		final int existentCardIndex = getExistentCardIndex(listaCards, cardLoginSaveModel.getCardNumber());

		if (existentCardIndex != -1) {
			listaCards.remove(existentCardIndex);
		}

		listaCards.add(0, cardLoginSaveModel); // coloca como o primeiro
	}

	private void saveLista(ArrayList<CardLoginSaveModel> listaCards) {
		JsonElement element = gson.toJsonTree(listaCards, new TypeToken<ArrayList<CardLoginSaveModel>>() {
		}.getType());

		JsonArray mArray = element.getAsJsonArray();
		SecurePreferences.set(context, KEY_LISTA_CARTOES_SALVOS, mArray.toString());
	}

	/**
	 * True only for four space-separated blocks of exactly four characters, e.g. "1111 2222 3333
	 * 4444"; "1111222233334444" gives false. A null number throws on split, which is caught, so
	 * the result is false.
	 */
	public boolean isCardValid(String numeroCartao) {
		try {
			String parts[] = numeroCartao.split(" ");

			if (parts.length == 4 && parts[0].length() == 4 && parts[1].length() == 4 && parts[2].length() == 4 && parts[3].length() == 4) {
				return true;
			} else {
				return false;

			}
		} catch (Exception e) {
			Log.e(LoginUtils.class.getSimpleName(), e.getMessage(), e);
			return false;
		}

	}

	/**
	 * Joins the blocks of a valid number, so "1111 2222 3333 4444" becomes "1111222233334444"; the
	 * result is null when isCardValid rejects the number.
	 */
	public String getCardNumberComplete(String numeroCartao) {
		String numCartaoAtual = null;
		if (isCardValid(numeroCartao)) {
			String parts[] = numeroCartao.split(" ");

			if (parts.length == 4) {
				numCartaoAtual = parts[0] + parts[1] + parts[2] + parts[3];
			}
		}
		return numCartaoAtual;
	}

	/**
	 * "1111 2222 3333 4444" gives "4444"; any number that does not split into exactly four parts
	 * gives "".
	 */
	public String getFinalCard(String numeroCartao) {
		String[] cardNumberBlock = numeroCartao.split(" ");

		String finalCard = "";

		if (cardNumberBlock.length == 4 && cardNumberBlock[3] != null && cardNumberBlock[3].length() > 0) {
			finalCard = cardNumberBlock[3];
		}
		return finalCard;
	}

	/**
	 * A given model replaces cpf with its own. Work happens only when both a CPF and a card list
	 * exist. The model, and every saved entry with that CPF, then take the gradient of the card
	 * whose final digits match theirs, and the saved list is written back.
	 */
	private void updateSavedCardsGradient(CardLoginSaveModel cardLoginSaveModel, String cpf,
			List<CardModel> cards) {
		if (cardLoginSaveModel != null) {
			cpf = cardLoginSaveModel.getCpf();
		}
		if (cpf != null && cards != null) {
			ArrayList<CardLoginSaveModel> savedCards = getListCardsSaved();

			updateCardGradient(cardLoginSaveModel, cards);

			for (CardLoginSaveModel savedCard : savedCards) {
				if (cpf.equals(savedCard.getCpf())) {
					updateCardGradient(savedCard, cards);
				}
			}
			saveLista(savedCards);
		}
	}

	/**
	 * Each card's final digits are compared with the entry's; when several match, the last card's
	 * gradient wins.
	 */
	private void updateCardGradient(CardLoginSaveModel cardLoginSaveModel, List<CardModel> cards) {
		if (cardLoginSaveModel != null) {
			for (CardModel card : cards) {
				if (cardLoginSaveModel.getFinalCardNumber().equals(card.getFinalCard())) {
					cardLoginSaveModel.setGradienteCartao(card.getGradienteCartao());
				}
			}
		}
	}

	public void updateSavedCardsGradient(String cpf, List<CardModel> cards) {
		updateSavedCardsGradient(null, cpf, cards);
	}

	public void updateSavedCardsGradient(CardLoginSaveModel cardLoginSaveModel,
			List<CardModel> cards) {
		updateSavedCardsGradient(cardLoginSaveModel, null, cards);
	}

	/**
	 * Resolves the gradient in three steps: the entry's own gradient, else one filled in from the
	 * cached menu under the entry's secure-preferences key (this also saves matching entries),
	 * else the app default.
	 */
	public static Drawable getGradientDrawable(Context context, CardLoginSaveModel cardLoginSaveModel) {
		CardModel.GradienteCartaoModel gradiente = cardLoginSaveModel.getGradienteCartao();

		if (gradiente == null) {
			CacheManager cacheManager = new CacheManager(context, cardLoginSaveModel.getSecurePreferencesKey());
			String cachedJson = cacheManager.getCachedMenu();

			List<CardModel> cards = CardModel.getListaCartoes(cachedJson, context);
			LoginUtils loginUtils = new LoginUtils(context);
			loginUtils.updateSavedCardsGradient(cardLoginSaveModel, cards);

			gradiente = cardLoginSaveModel.getGradienteCartao();
		}

		if (gradiente == null) {
			gradiente = Utils.generateDefaultGradienteCartao(context);
		}

		int startColor = gradiente.getStartColor();
		int endColor = gradiente.getEndColor();

		return Utils.getGradientBackground(startColor, endColor);
	}

}
