package com.daldadex.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lê os campos do envelope de resposta do middleware: {"date":..,"hash":..,"sort":..}.
 */
class JSONHelper {

	static String getDate(String json) throws JSONException {
		return new JSONObject(json).getString("date");
	}

	static String getHash(String json) throws JSONException {
		return new JSONObject(json).getString("hash");
	}

	static String getSort(String json) throws JSONException {
		return new JSONObject(json).getString("sort");
	}
}
