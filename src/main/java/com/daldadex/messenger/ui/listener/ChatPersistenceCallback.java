/*
 * Receives synced chat messages: it stores new ones, updates the status of known ones, and
 * refreshes the adapter.
 */
package com.daldadex.messenger.ui.listener;

import com.daldadex.messenger.entity.ChatMessage;

public interface ChatPersistenceCallback {
	
	void persist(ChatMessage chatMessage);
	
	void updateStatus(ChatMessage chatMessage);
	
	void notifyAdapter();
}
