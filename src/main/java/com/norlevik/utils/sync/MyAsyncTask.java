/*
 * Generic AsyncTask that sends one encrypted service request and hands the raw response string to
 * a ServicesCallBack. The caller's first argument is the operation name, and the remaining
 * arguments go to the JSON builder that JsonBuilderFactory chooses for that operation. Before
 * building, the task adds the device ID, the last card digits of the logged-in user, pSv and the
 * ID/OP pair from the login menu. It also appends location data to the user agent when a location
 * is known. A failure in the background step delivers null to onPostExecute.
 */
package com.norlevik.utils.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.sync.builder.JsonBuilderFactory;

import java.io.IOException;
import java.util.Arrays;

/**
 * AsyncTask base, com esta classe é possível realizar as chamadas de outros serviços, fazendo herança de AsyncTask.
 */
public class MyAsyncTask extends AsyncTask<String, String, String> {

	private final Context ctx;
	private final ServicesCallBack mCallBack;
	private static final String TAG = MyAsyncTask.class.getSimpleName();
	private static final String OBTERATRIBUTO = "OBTERATRIBUTO";

	public MyAsyncTask(Context ctx, ServicesCallBack mCallBack) {
		this.ctx = ctx;
		this.mCallBack = mCallBack;
	}

	@Override
	protected void onPreExecute() {
		mCallBack.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// The server URL is set again on every request, because Configuration keeps it
			// globally.
			Configuration.setServer(Configuracao.getUrl());
			String operation = params[0];
			String userAgent = Configuracao.getUserAgent();
			String deviceID = Utilities.getDeviceID(ctx);
			String userId = LoginActivity.getFinalCartaoLogado();
			String tempId = null;
			String tempOp = null;
			MenuLinkHelper menu2 = SingletonLogin.getInstance().getMenu();
			// ID and OP come from the first menu entry whose module is OBTERATRIBUTO; with no such
			// entry both reach the builder as null.
			if (null != menu2 && !menu2.getMenus().isEmpty()) {
				String[] temp = getTempOp(menu2);
				if (null != temp && temp.length == 2) {
					tempId = temp[0];
					tempOp = temp[1];
				}
			}

			String locationJson = getLocationJson();
			if (!TextUtils.isEmpty(locationJson)) {
				// With a known location the user agent gets a suffix such as " /Geo=lat=-23.5
				// lon=-46.6/EndGeo".
				userAgent += locationJson;
			}

			String json = new JsonBuilderFactory(operation)
					.getBuilder()
					.setDeviceId(deviceID)
					.setUserId(userId)
					.setpSv(Configuracao.getPsv())
					.setID(tempId)
					.setOP(tempOp)
					.build(Arrays.copyOfRange(params, 1, params.length));

			// O corpo da requisição pode conter a senha do cartão, por isso só a operação é registrada
			Log.d(TAG, "Request: " + operation);
			RequestProperties requestProperties = new RequestProperties(json, operation, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userId, operation);
			result = ch.getData();
		} catch (IOException ioException) {
			Log.e(TAG, ioException.getMessage(), ioException);
		} catch (Exception exception) {
			HockeyAppTracker.saveException("Erro ao requisitar serviço", exception);
		}
		finally {
			// This also runs after a caught exception, so failed requests are logged as "null".
			Log.d(TAG, "Response: " + (TextUtils.isEmpty(result) ? "null" : result));
		}
		return result;
	}

	/**
	 * Returns {ids, op} of the first matching menu item, or null when none matches.
	 */
	private static String[] getTempOp(MenuLinkHelper menu2) {
		String[] temp = null;
		for (int i = 0; i < menu2.getMenus().size(); i++) {
			ItemLinkHelper item = menu2.getMenus().get(i);
			if (item.getMod().equals(OBTERATRIBUTO)) {
				temp = new String[]{item.getIds(), item.getOp()};
				break;
			}
		}
		return temp;
	}

	private static String getLocationJson() {
		String locationJson = null;
		if (LoginActivity.mLocation != null) {
			locationJson = " /Geo=" + "lat=" + LoginActivity.mLocation.getLatitude() + " " + "lon=" + LoginActivity.mLocation.getLongitude() + "/EndGeo";
		}
		return locationJson;
	}

	@Override
	protected void onPostExecute(String result) {
		// The result, which may be null, is delivered to the callback on the UI thread.
		mCallBack.onPostExecute(result);
	}
}
