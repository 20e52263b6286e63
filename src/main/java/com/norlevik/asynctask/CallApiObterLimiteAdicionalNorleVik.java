/*
 * Requests the additional-card limits for the logged-in card. The constructor builds the request
 * from the first menu entry whose mod is OBTERATRIBUTO, and executeInBackground sends it through
 * CryptoHandler, or reads a canned response when mock is true. handleResponse sorts the JSON reply
 * into a failure with a server message, a success carrying the raw reply text, or no change.
 */
package com.norlevik.asynctask;

import android.content.Context;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.MockLimiteAdicional;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SingletonLogin;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallApiObterLimiteAdicionalNorleVik extends BaseAsyncTask<String> {
    private final static String TAG = CallApiObterLimiteAdicionalNorleVik.class.getSimpleName();
    private String operation, userId, userAgent, json;
    private boolean mock = false;


    public CallApiObterLimiteAdicionalNorleVik(Context context){
        super(context);

        // Any exception while building the request is only logged, which can leave operation,
        // userId or json null for the later send.
        try {
            if (!mock) {

                com.daldadex.securityi.Configuration.setServer(Configuracao.getUrl());
                this.operation = "ObterLimitesAdicionalNorlevik";
                this.userAgent = Configuracao.getUserAgent();
                final String deviceID = Utilities.getDeviceID(context);
                this.userId = LoginActivity.getFinalCartaoLogado();

                String idMenu = "";
                String opMenu = "";

                final MenuLinkHelper menu = SingletonLogin.getInstance().getMenu();

                // Only the first menu item with mod OBTERATRIBUTO is used. If none matches, ID and
                // OP are sent as empty strings.
                for (int i = 0; i < menu.getMenus().size(); i++) {

                    final ItemLinkHelper item = menu.getMenus().get(i);

                    if ("OBTERATRIBUTO".equals(item.getMod())) {
                        idMenu = item.getIds();
                        opMenu = item.getOp();
                        break;
                    }
                }

                json = "{\"deviceId\":\"" + deviceID + "\", "
                        + "\"userId\":\"" + userId + "\", "
                        + "\"pSv\":\"" + Configuracao.getPsv() + "\", "
                        + "\"ID\":\"" + idMenu + "\", "
                        + "\"OP\":\"" + opMenu + "\"} ";

                Log.d("TAG", "REQUEST: " + json);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected RetornoAsyncTask<String> executeInBackground() {
        RetornoAsyncTask<String> retorno = new RetornoAsyncTask<>();
        String result = "";

        // With mock on, the canned success response replaces the network call and then goes
        // through the same handling as a real reply.
        if (mock) {
            final MockLimiteAdicional mockLimitesAdicional = new MockLimiteAdicional();

            result = mockLimitesAdicional.mockSucesso().toString();
        } else {
            RequestProperties requestProperties = new RequestProperties(json, operation, userAgent);
            CryptoHandler ch = new CryptoHandler(requestProperties, userId, operation);
            try {
                result = ch.getData();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                HockeyAppTracker.saveException("Erro ao obter limite de adicional", e);
            }
        }

        // A null reply is reported as service unavailable. If getData throws, result stays "", and
        // parsing "" throws JSONException, which gives the processing-failure message instead.
        if (result == null) {
            retorno.setMensagem("Serviço indisponível");
            retorno.setRetorno(null);
            retorno.setSucesso(false);
        } else {

            try {
                handleResponse(retorno, result);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                setRetorno(retorno, "Não foi possivel completa o processamento ", null, false);
            }
        }

        return retorno;
    }

    /**
     * Three reply shapes are handled. If codigo is present, only the value "000" sets a failure
     * with the mensagem text, and any other code leaves retorno untouched. If retorno is present,
     * see below. If neither key is present, the whole reply becomes the result with success.
     */
    private static void handleResponse(RetornoAsyncTask<String> retorno, String result) throws JSONException {
        JSONObject jsonRetorno = new JSONObject(result);

        if (jsonRetorno.has("codigo")) {
            String codigoErro = jsonRetorno.getString("codigo");
            if (codigoErro != null && "000".equals(codigoErro)) {
                setRetorno(retorno, jsonRetorno.getString("mensagem"), null, false);
            }

        } else if (jsonRetorno.has("retorno")) {
            String mRetorno = jsonRetorno.getString("retorno");

            if (mRetorno != null) {
                final JSONObject ob = new JSONObject(mRetorno);

                // A failure is set only when retorno parses to an empty object and mensagens holds
                // at least one entry; the first entry's mensagem becomes the message. Any other
                // retorno content leaves retorno untouched.
                if (ob.length() == 0 && new JSONArray(jsonRetorno.getString("mensagens")).length() > 0) {
                    final JSONArray jsonArray = new JSONArray(jsonRetorno.getString("mensagens"));
                    setRetorno(retorno, jsonArray.getJSONObject(0).getString("mensagem"), null, false);
                }
            }
        } else {
            // For example, the reply {"limite":"500"} has neither codigo nor retorno, so the
            // result is that exact text, with the message Sucesso and success true.
            setRetorno(retorno, "Sucesso", result, true);
        }
    }

    /**
     * Sets all three fields together, so a later call fully replaces the message, result and
     * success flag of an earlier one.
     */
    private static void setRetorno(RetornoAsyncTask<String> retorno, String mensagem, String result, boolean sucesso) {
        retorno.setMensagem(mensagem);
        retorno.setRetorno(result);
        retorno.setSucesso(sucesso);
    }
}
