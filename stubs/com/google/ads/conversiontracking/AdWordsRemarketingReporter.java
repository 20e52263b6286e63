// Stand-in for the AdWords conversion tracking SDK's AdWordsRemarketingReporter
// (com.google.ads.conversiontracking, not served on Maven Central). It records the remarketing
// hits it is sent in a list that tests can read and sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdWordsRemarketingReporter {

	private static final List<Map<String, Object>> ENVIADOS = new ArrayList<Map<String, Object>>();

	public static synchronized void reportWithConversionId(Context context, String conversionId,
			Map<String, Object> customParameters) {
		Map<String, Object> hit = new LinkedHashMap<String, Object>();
		hit.put("conversion_id", conversionId);
		hit.put("custom_parameters", new LinkedHashMap<String, Object>(customParameters));
		ENVIADOS.add(hit);
	}

	/** The remarketing hits recorded so far, oldest first. */
	public static synchronized List<Map<String, Object>> getHitsEnviados() {
		return new ArrayList<Map<String, Object>>(ENVIADOS);
	}
}
