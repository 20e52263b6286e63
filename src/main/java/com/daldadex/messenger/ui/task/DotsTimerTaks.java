/*
 * Cycles a TextView through ".", ".." and "..." on each timer tick, posting each change to the
 * activity's UI thread.
 */
package com.daldadex.messenger.ui.task;

import android.app.Activity;
import android.widget.TextView;

import java.util.TimerTask;

public class DotsTimerTaks extends TimerTask {
	
	private final Activity activity;
	private final TextView dots;

	public DotsTimerTaks(Activity activity, TextView dots) {
		this.activity = activity;
		this.dots = dots;
	}

	@Override
	public void run() {
		String s = dots.getText().toString();
		// Three dots wrap around: "..." becomes "", and then "." is appended.
		if (s.length() == 3) {
			s = "";
		}
		s += ".";
		final String finalS = s;
		
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dots.setText(finalS);
				}
			});
		} else {
			// With no activity, the task cancels itself.
			cancel();
		}
	}
	
}
