// Stand-in for Google Analytics v3 MapBuilder (com.google.analytics.tracking.android, not served
// on Maven Central): builds the parameter map of an event hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder set(String chave, String valor) {
		if (valor != null) {
			map.put(chave, valor);
		}
		return this;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value != null ? value.toString() : null);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
