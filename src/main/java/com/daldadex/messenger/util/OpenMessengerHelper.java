/*
 * Launches the chat activity with a ModelParams extra built from the logged-in session. The values
 * come from the static LoginActivity.mclh holder, the app brand flags, string resources, the push
 * registration id and a card list cached in secure preferences. Data flows one way: values are
 * read, cut with substring and copied into ModelParams, two preference flags are reset, and the
 * activity is started. When session data is missing, the same call starts the splash screen
 * instead.
 */
package com.daldadex.messenger.util;

import android.app.Activity;
import android.content.Intent;

import com.daldadex.messenger.entity.CardList;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.push.GcmRegisterManager;
import com.daldadex.messenger.ui.ChatMainActivity;
import com.daldadex.securityi.SecurePreferences;
import com.daldadex.util.Log;
import com.norlevik.activity.SplashActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenMessengerHelper {
    /**
     * Suffix of the secure-preferences key that holds the cached card JSON; the full key is the
     * menu cpf, then LoginActivity.getFinalCartaoLogado(), then this suffix.
     */
    private final static String TIMELINE_MENU_CACHE = "TimelineMenuCache";

    /**
     * Opens the chat with a ModelParams extra built from the logged-in session. If the login
     * singleton, its menu or LoginActivity.mclh is missing, it opens SplashActivity instead, with
     * no extras.
     */
    public static void openChat(SingletonLogin singletonLogin, Activity context) {

        // Built before the check and replaced in the else branch, so only the complete-session
        // path targets ChatMainActivity.
        Intent intent = new Intent(context, ChatMainActivity.class);

        if (singletonLogin != null && singletonLogin.getMenu() != null && LoginActivity.mclh != null) {

            String sessao = "";
            // get(0) needs at least one menu entry; an empty menu list throws
            // IndexOutOfBoundsException before any check on the ids.
            if (singletonLogin.getMenu().getMenus().get(0).getIds() != null) {
                // Keeps indexes 4 through 30, which is 27 characters; an id shorter than 31
                // characters throws StringIndexOutOfBoundsException, so that length is a
                // precondition. A null id leaves the session empty.
                sessao = singletonLogin.getMenu().getMenus().get(0).getIds().substring(4, 31);
            }

            String cpf = "";
            if (LoginActivity.mclh.getCPF() != null) {
                // Keeps indexes 3 through 13, eleven characters; for example "abc12345678901"
                // becomes "12345678901". The value must have at least 14 characters or substring
                // throws.
                cpf = LoginActivity.mclh.getCPF().substring(3, 14);
            }

            String nomeCliente = "";
            if (singletonLogin.getMenu().ILCP_ListaNomes != null) {
                nomeCliente = singletonLogin.getMenu().ILCP_ListaNomes;
            }

            ModelParams params = new ModelParams();
            params.setCpf(FormatUtils.digitsOnly(cpf));
            params.setUserName(nomeCliente);
            params.setSessao(sessao);
            params.setTo("agent");
            params.setCanal("Mobile_OFF");

            String seg = "";
            // Each brand flag is tested in the same order here and for origem below, so the first
            // true flag decides both values; when no flag is true, both stay empty strings.
            if (ApplicationGeral.getInstance().isHipercard()){
                seg = "HIPERCARD";
            }
            else if (ApplicationGeral.getInstance().isCredicard()){
                seg = "CREDICARD_NOVO";
            }
            else if (ApplicationGeral.getInstance().isNorlevik()) {
                seg = "UNICLASS";
            }


            String origem = "";
            if (ApplicationGeral.getInstance().isHipercard()){
                origem = "HIPERCARD";
            }
            else if (ApplicationGeral.getInstance().isCredicard()) {
                origem = "CREDICARD";
            }
            else if (ApplicationGeral.getInstance().isNorlevik())  {
                origem = "NORLEVIK";
            }

            params.setSegmento(seg);
            params.setTenantId("YOUR_TENANT_ID");
            params.setAmbiente("PROD");
            params.setSocketUrl(context.getString(R.string.chat_socket_url));
            params.setAppName(context.getApplication().getString(R.string.chat_app_name));
            params.setTokenDevice(GcmRegisterManager.getRegistrationId(context.getBaseContext()));
            params.setAppId("YOUR_APP_ID");
            params.setOrigem(origem);

            Log.d("ITAU_MESSENGER_DATA_TO_SDK", nomeCliente);

            // An absent or empty cache entry skips the whole card block, and ModelParams then
            // carries no card list.
            String cardJson = SecurePreferences.get(context.getApplicationContext(), singletonLogin.getMenu().cpf + LoginActivity.getFinalCartaoLogado() + TIMELINE_MENU_CACHE);
            if (!StringUtils.isEmpty(cardJson)) {
                // *** Envio da Lista de cartões para o Chat ***
                CardList cardList = new CardList();
                JSONArray cards;
                try {
                    JSONObject jsonObj = new JSONObject(cardJson);
                    cards = jsonObj.getJSONArray("cartoes");

                    for (int i = 0; i < cards.length(); i++) {
                        JSONObject card = cards.getJSONObject(i);
                        Map<String, String> cardMap = new HashMap<>();
                        cardMap.put("idCartao", card.optString("id_cartao"));
                        cardMap.put("nomeCartao", card.optString("nome_cartao"));
                        // Unlike the optString calls around it, getString throws when
                        // "bandeira_cartao" is absent. The catch then skips setCards, so no card
                        // is sent, including those already parsed.
                        cardMap.put("bandeiraCartao", card.getString("bandeira_cartao").toLowerCase());
                        String numeroCartao = card.optString("numero_cartao");
                        // Keeps the last four characters; for example "1234567812345678" becomes
                        // "5678". A number shorter than four characters is kept whole.
                        cardMap.put("numeroFinalCartao", numeroCartao.substring(Math.max(0, numeroCartao.length() - 4), numeroCartao.length()));
                        StringBuilder urlImage = new StringBuilder();
                        // The image URL joins a fixed base, Configuracao.PREFIX_MOBILE_IMG and the
                        // card's "dn" field, and ends with "_000.jpg"; a missing "dn" gives an
                        // empty middle part.
                        urlImage.append("https://images.bank.example/imagens/").append(Configuracao.PREFIX_MOBILE_IMG).append(card.optString("dn")).append("_000.jpg");
                        cardMap.put("urlImgCartao", urlImage.toString());
                        cardList.add(cardMap);
                    }
                    params.setCards(cardList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //limpar pendencias de acessar tela do chat
            PrefUtils.setShowPushNotificationChat(context.getBaseContext(), false);

            //limpar pendencias de entrar na sessao do chat atravez de push
            PrefUtils.setUserIntoChat(context.getBaseContext(), true);

            intent.putExtra("MODEL_PARAMS", params);
        } else {
            // The fallback carries no extras and leaves both preference flags unchanged.
            intent = new Intent(context, SplashActivity.class);
        }

        // The calling activity is not finished, so it stays on the back stack under whichever
        // screen opens.
        context.startActivity(intent);

    }
}
