/*
 * Routes a successfully synced batch of messages to a ChatPersistenceCallback, one message at a
 * time.
 */
package com.daldadex.messenger.ui.listener;

import android.text.TextUtils;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.infraestructure.OperationListener;

import java.util.List;

class SyncDataListener extends OperationListener<List<ChatMessage>> {
	
	private final ChatPersistenceCallback chatListener;
	
	public SyncDataListener(ChatPersistenceCallback chatListener) {
		this.chatListener = chatListener;
	}

	@Override
	public void onSuccess(List<ChatMessage> result) {
		for (int i = 0; i < result.size(); i++) {
			ChatMessage chatMessage = result.get(i);
			// A message with an empty or null client-control value is persisted as new, and one
			// that has a value only gets its status updated.
			if (TextUtils.isEmpty(chatMessage.getClientControl())) {
				this.chatListener.persist(chatMessage);
			} else {
				this.chatListener.updateStatus(chatMessage);
			}
		}

		// An empty batch causes no adapter refresh.
		if (!result.isEmpty()) {
			this.chatListener.notifyAdapter();
		}
	}
}
