/*
 * Repeated task that asks the ChatCallback to reconnect while it is neither connected nor
 * connecting and the network is available.
 */
package com.daldadex.messenger.ui.task;

import com.daldadex.messenger.dao.network.NetworkUtils;
import com.daldadex.messenger.manager.ChatCallback;

import java.util.TimerTask;

/**
 * TimerTask para reconectar o Socket.
 *
 */
public class ReconnectTimerTask extends TimerTask {
	
	private final ChatCallback chatInterface;
	
	public ReconnectTimerTask(ChatCallback chatInterface) {
		this.chatInterface = chatInterface;
	}

	@Override
	public void run() {
		if (!this.chatInterface.isConnected() && !this.chatInterface.isConnecting()
				&& NetworkUtils.isAvailable(this.chatInterface.getContext())) {
			this.chatInterface.reconnect();
		}else{
			// As soon as any condition fails, the task cancels itself, so a later disconnect needs
			// a newly scheduled task.
			this.cancel();
		}
	}

	
}
