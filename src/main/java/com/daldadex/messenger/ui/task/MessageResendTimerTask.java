/*
 * Resends the chat fragment's failed messages through its SocketManager, removing each one from
 * the fail queue after it is sent.
 */
package com.daldadex.messenger.ui.task;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.manager.SocketManager;
import com.daldadex.messenger.ui.ChatFragment;

import java.util.List;
import java.util.TimerTask;

public class MessageResendTimerTask extends TimerTask {
	
	private final ChatFragment context;

	public MessageResendTimerTask(ChatFragment context) {
		this.context = context;
	}


	@Override
	public void run() {
		try {
			List<ChatMessage> messagesFailed = this.context.getMessagesFailed();
			SocketManager socketManager = this.context.getSocketManager();

			// The loop walks from the last index down, so removing index i never shifts the
			// entries still to visit. With three failed messages it sends 2, then 1, then 0.
			for (int i = messagesFailed.size() - 1; i > -1; i--) {
				ChatMessage m = messagesFailed.get(i);
				// If send throws, index i is not removed, and it and the earlier entries stay
				// queued.
				socketManager.send(m);
				this.context.removeMessageFromFailQueue(i);
				sleep();
			}

		} catch (Exception e) {
			LogItau.e("ITAU_MESSAGE - MessageResendTimerTask: " + e.getMessage());
		}
	}

	/**
	 * Método que da uma pausada de 50 milisegundos.
	 */
	private void sleep() {
		try {
			// An interrupt only cuts the 50 ms pause between sends short.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// DO NOTHING
		}
	}
}
