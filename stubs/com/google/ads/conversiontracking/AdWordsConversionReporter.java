// Stand-in for the AdWords conversion tracking SDK's AdWordsConversionReporter
// (com.google.ads.conversiontracking, not served on Maven Central). It writes the conversions it
// is sent to the log and sends nothing. A conversion that is not repeatable is logged once per
// conversion id and label, as the real SDK reports it once.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AdWordsConversionReporter {

	private static final Set<String> JA_REPORTADOS = new HashSet<String>();

	public static synchronized void reportWithConversionId(Context context, String conversionId, String label,
			String value, boolean isRepeatable) {
		if (!isRepeatable && !JA_REPORTADOS.add(conversionId + "/" + label)) {
			return;
		}
		Log.i("AdWords", "conversion: " + conversionId + "/" + label + " value=" + value + " repeatable=" + isRepeatable);
	}
}
