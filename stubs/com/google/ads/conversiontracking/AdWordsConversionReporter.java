// Stand-in for the AdWords conversion tracking SDK's AdWordsConversionReporter
// (com.google.ads.conversiontracking, not served on Maven Central). It records the conversions it
// is sent in a list that tests can read and sends nothing. A conversion that is not repeatable is
// recorded once per conversion id and label, as the real SDK reports it once.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdWordsConversionReporter {

	private static final List<Map<String, Object>> ENVIADOS = new ArrayList<Map<String, Object>>();
	private static final Set<String> JA_REPORTADOS = new HashSet<String>();

	public static synchronized void reportWithConversionId(Context context, String conversionId, String label,
			String value, boolean isRepeatable) {
		if (!isRepeatable && !JA_REPORTADOS.add(conversionId + "/" + label)) {
			return;
		}
		Map<String, Object> conversao = new LinkedHashMap<String, Object>();
		conversao.put("conversion_id", conversionId);
		conversao.put("label", label);
		conversao.put("value", value);
		conversao.put("repeatable", isRepeatable);
		ENVIADOS.add(conversao);
	}

	/** The conversions recorded so far, oldest first. */
	public static synchronized List<Map<String, Object>> getConversoesEnviadas() {
		return new ArrayList<Map<String, Object>>(ENVIADOS);
	}
}
