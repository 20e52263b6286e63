/*
 * Turns five strings into one compact JSON object string; org.json does all the quoting and
 * escaping.
 */
package com.norlevik.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monta o JSON da transação UniversalDirect.
 */
public class JSONObjectUtil {

	/**
	 * {"deviceId","userId","pStr","pSv","infoAplicativo"}, com os valores escapados.
	 */
	public String JSONObject(String deviceId, String userId, String param, String psv, String infoAplicativo) {
		try {
			JSONObject json = new JSONObject();
			// A null argument leaves its key out, since JSONObject.put with a null value removes
			// that mapping.
			json.put("deviceId", deviceId);
			json.put("userId", userId);
			json.put("pStr", param);
			json.put("pSv", psv);
			json.put("infoAplicativo", infoAplicativo);
			return json.toString();
		} catch (JSONException e) {
			// A JSONException becomes an unchecked IllegalArgumentException, so callers need no
			// throws clause.
			throw new IllegalArgumentException(e);
		}
	}
}
