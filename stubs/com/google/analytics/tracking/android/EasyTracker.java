// Stand-in for Google Analytics v3 EasyTracker (com.google.analytics.tracking.android, not served
// on Maven Central). One tracker per app; activityStart records a screen view of the activity,
// the hits go to Tracker's log and nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	private EasyTracker(Context context) {
		super(trackingIdDoApp(context));
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker(context);
		}
		return instance;
	}

	/** The app's "ga_trackingId" string resource, as the real EasyTracker reads it; null when absent. */
	private static String trackingIdDoApp(Context context) {
		int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
		return id != 0 ? context.getString(id) : null;
	}

	/** Records a screen view named after the activity, as automatic activity tracking does. */
	public void activityStart(Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "appview");
		hit.put("&cd", activity.getClass().getCanonicalName());
		send(hit);
	}

	/** The real one dispatches queued hits here; the stand-in queues nothing. */
	public void activityStop(Activity activity) {
	}
}
