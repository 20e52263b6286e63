package com.norlevik.utils;

import android.content.Context;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import java.util.HashMap;
import java.util.Map;

public class AdWordsUtils {

	/**
	 * Reports a page view whose page_type is the given activity name. Nothing is sent unless the
	 * app is in Norlevik mode, meaning neither the Credicard nor the Hipercard flag is set.
	 */
	public static void reportWithConversionId(Context applicationContext, String nomeActivity) {
		if (ApplicationGeral.getInstance().isNorlevik()) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			if (ApplicationGeral.getInstance().isNorlevik()) {
				parameters.put("action_type", "page_view");
				parameters.put("page_type", nomeActivity);
				AdWordsRemarketingReporter.reportWithConversionId(applicationContext, "YOUR_CONVERSION_ID_1", parameters);
			} else {
				parameters.put("action_type", "page_view");
				parameters.put("page_type", nomeActivity);
				AdWordsRemarketingReporter.reportWithConversionId(applicationContext, "YOUR_CONVERSION_ID_2", parameters);
			}
		}
    }
	
}
