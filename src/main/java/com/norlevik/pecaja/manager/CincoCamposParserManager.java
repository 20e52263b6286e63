/*
 * Parses a JSON response with Gson into a CincoCamposContainer and keeps its formulario result, so
 * a successful parse() can be followed by getIdAquisicao(). parse() is the only writer of that
 * stored result.
 */
package com.norlevik.pecaja.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daldadex.util.Log;
import com.norlevik.pecaja.model.CincoCamposContainer;
import com.norlevik.pecaja.model.CincoCamposResultModel;

public class CincoCamposParserManager {
	private final String TAG = CincoCamposParserManager.class.getSimpleName();
	private CincoCamposResultModel mResult;

	public String getIdAquisicao(){
		// Stays null until a parse gets past fromJson.
		return mResult == null ? null : mResult.getIdAquisicao();
	}


	public boolean parse(String result) {
		Log.d(TAG, "parse");
		boolean isOk = false;
		if (!TextUtils.isEmpty(result)) {
			try {
				Gson gsonParser = new Gson();
				CincoCamposContainer container = gsonParser.fromJson(result, CincoCamposContainer.class);

				// This is assigned before validation, so after a false return for a missing id the
				// stored result still holds the parsed object. A JsonSyntaxException from fromJson
				// skips this line and keeps the previous result.
				mResult = container.getResult();

				if (mResult != null && mResult.getIdAquisicao() != null && !mResult.getIdAquisicao().isEmpty()) {
					isOk = true;
				}
			} catch (JsonSyntaxException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return isOk;
	}

}
