/*
 * Timer task that tells the chat fragment to send a stop-typing signal when the fragment's key-up
 * flag equals 4.
 */
package com.daldadex.messenger.ui.task;

import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.ui.ChatFragment;

import java.util.TimerTask;

public class CustomerTypingTimerTask extends TimerTask {
	
	private final ChatFragment context;

	public CustomerTypingTimerTask(ChatFragment context) {
		this.context = context;
	}


	@Override
	public void run() {
		// Any exception is logged and swallowed, so it does not escape into the Timer thread.
		try{
			if (context.recuperaFlagKeyUp() == 4) {
				this.context.sendStopTyping();
			}
		} catch(Exception e){
			LogItau.e("CustomerTypingTimerTask: " + e.getMessage());
		}
	}
	
}
