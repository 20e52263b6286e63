// Stand-in for the AdWords conversion tracking SDK's AdWordsRemarketingReporter
// (com.google.ads.conversiontracking, not served on Maven Central). It writes the remarketing
// hits it is sent to the log and sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AdWordsRemarketingReporter {

	public static synchronized void reportWithConversionId(Context context, String conversionId,
			Map<String, Object> customParameters) {
		Log.i("AdWords", "remarketing: " + conversionId + " " + customParameters);
	}
}
