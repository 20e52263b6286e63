// Stand-in for Google Analytics v3 Tracker (com.google.analytics.tracking.android, not served on
// Maven Central). It records every hit it is sent in a list that tests can read and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final List<Map<String, String>> ENVIADOS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Records a copy of the hit, tagged with this tracker's id ("&tid"). */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (trackingId != null) {
			hit.put("&tid", trackingId);
		}
		ENVIADOS.add(hit);
	}

	/** The hits recorded so far (screens and events), oldest first. */
	public static List<Map<String, String>> getHitsEnviados() {
		synchronized (ENVIADOS) {
			return new ArrayList<Map<String, String>>(ENVIADOS);
		}
	}
}
