/*
 * Operations the chat screen uses on its socket connection: connecting and disconnecting, starting
 * and ending sessions, sending messages, typing and read notices, history requests, and tracking
 * device network availability.
 */
package com.daldadex.messenger.manager;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.Model;

import java.util.Map;

public interface SocketManager {

	void connect();

	/**
	 * In DefaultSocketManager, true also unregisters the listeners and closes the socket.
	 */
	void disconnect(boolean sendEvent);

	void startSession(Map<String, String> addExtras, Model model);

	void endSession(Map<String, String> addExtras);

	void send(ChatMessage message);
	
	void notifyStartTyping(String name);
	
	void notifyStopTyping(String name);

	boolean isConnected();

	boolean deviceHasNetwork();

	void deviceHasNetwork(boolean hasNetwork);

	void notifyReadedMessage(String id);

	void callHistory(String hashID, String tenantId, String beginDate, String direction);
}
