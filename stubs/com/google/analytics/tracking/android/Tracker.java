// Stand-in for Google Analytics v3 Tracker (com.google.analytics.tracking.android, not served on
// Maven Central). It writes every hit it is sent to the log (tag "GAV3") and sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Logs the hit, tagged with this tracker's id ("&tid"). */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (trackingId != null) {
			hit.put("&tid", trackingId);
		}
		android.util.Log.i("GAV3", "hit: " + hit);
	}
}
