/*
 * When the timer fires, hands one message back to the ChatCallback for a timeout check on the
 * activity's UI thread.
 */
package com.daldadex.messenger.ui.task;

import android.app.Activity;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.manager.ChatCallback;

import java.util.TimerTask;

public class MessageTimeoutTimerTask extends TimerTask {
	
	private final Activity activity;
	private final ChatCallback chatCallback;
	private final ChatMessage chatMessage;
	
	public MessageTimeoutTimerTask(Activity activity, ChatCallback chatCallback, ChatMessage chatMessage) {
		this.activity = activity;
		this.chatCallback = chatCallback;
		this.chatMessage = chatMessage;
	}
	
	@Override
	public void run() {
		// Timer tasks run on the Timer's own thread, so verifyTimeout is posted here to run on the
		// UI thread instead.
		this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MessageTimeoutTimerTask.this.chatCallback.verifyTimeout(MessageTimeoutTimerTask.this.chatMessage);
			}
			
		});
		
	}
	
}
