/*
 * Drives a Socket.IO chat connection: connect registers a listener for each key in Const.Event
 * and, on the socket's connect event, emits join with the session parameters. Outgoing
 * start_session, end_session, message and read events pass through emit, which sends at once only
 * when the socket is connected, the device has network and canEmit is set. Otherwise it queues
 * them in the EventBuffer. Incoming events become Model objects that ChatCallback.receive gets on
 * the UI thread; a joined event marks the session and replays the buffer. History pages arrive on
 * the messages event and go to updateMessagesList.
 */
package com.daldadex.messenger.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.Event;
import com.daldadex.messenger.entity.EventBuffer;
import com.daldadex.messenger.entity.Model;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.util.Const;
import com.daldadex.messenger.util.ParseJsonUtil;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class DefaultSocketManager implements SocketManager {
	private static final String TAG = DefaultSocketManager.class.getSimpleName();

	private ChatCallback chatCallback;
	private Socket socket;
	private Activity activity;
	private ModelParams modelParams;
	private ParseJsonUtil parseJsonUtil;
	/**
	 * Set once connect starts the socket, and cleared by disconnect or a server disconnect event;
	 * it stops a second connect from re-registering listeners while the first is pending.
	 */
	private boolean connecting;
	/**
	 * True after a joined event; the connect listener checks it so that join is not emitted again
	 * for a session that already joined.
	 */
	private boolean joined;
	/**
	 * Network flag pushed in from outside; isConnected needs it, so while it is false every event
	 * that goes through emit is queued instead of sent.
	 */
	private boolean hasNetwork;
	private EventBuffer buffer;
	/**
	 * Cleared as soon as one event is buffered, so later events queue behind it and keep their
	 * order; only clearEventBuffer sets it again, after the replay.
	 */
	private boolean canEmit;


	DefaultSocketManager(ChatCallback chatCallback, Socket socket, Activity activity, ModelParams modelParams, boolean hasNetwork) {
		this.chatCallback = chatCallback;
		this.socket = socket;
		this.activity = activity;
		this.modelParams = modelParams;
		this.parseJsonUtil = new ParseJsonUtil(modelParams);
		this.buffer = new EventBuffer();
		this.hasNetwork = hasNetwork;
		this.canEmit = true;
	}


	@Override
	public void connect() {
		LogItau.d("connect " + (! socket.connected() && ! connecting) );

		// Only a socket that is neither connected nor already connecting gets its listeners
		// re-registered and connect called.
		if ( ! socket.connected() && ! connecting) {
			registerEvents(true);

			socket.on("connect", new JoinEmmiterListener());
			socket.connect();
			LogItau.d("emit: connect ..." + (!connecting));
			// Set after calling connect, so a repeated call while the handshake is pending does
			// nothing.
			connecting = true;
		}
	}

	private void registerEvents(boolean register) {
		String []events = Const.Event.getAll();
		for (int i = 0; i < events.length; ++i) {
			String key = events[i];
			// Calling off before on leaves one listener per key even when events are registered
			// again; with register false, the loop only removes them.
			socket.off(key);
			if (register) {
				// The messages key carries history pages and gets its own listener; every other
				// key uses the generic parser.
				socket.on(key, "messages".equals(key) ? new HistoryEmitterListener(chatCallback) : new DefaultEmitterListener(key, chatCallback));
			}
		}
	}


	@Override
	public void disconnect(boolean remote) {
		// Only a remote disconnect unregisters the listeners and closes the socket; otherwise just
		// the connecting and joined flags are reset.
		if(remote){
			registerEvents(false);
			socket.disconnect();
		}
		connecting = joined = false;
		LogItau.d("emit: disconnect ... " + (! connecting));
	}

	@Override
	public void startSession(Map<String, String> addExtras, Model model) {
		emit("start_session", parseJsonUtil.parseToStartSessionJson(addExtras, model));
	}

	@Override
	public void endSession(Map<String, String> addExtras) {
		emit("end_session", parseJsonUtil.parseToEndSessionJson(addExtras));
	}

    public void send(ChatMessage message) {
    	emit("message", parseJsonUtil.parseToJson(message, modelParams));
    }

	@Override
	public void notifyStartTyping(String name) {
		// Typing notices bypass emit and the buffer, so they are dropped when the socket is not
		// connected, and a serialisation failure is ignored.
		try {
			if(socket != null && socket.connected()){
				JSONObject object = new JSONObject();
				object.put("nickname", name);
				socket.emit("start_typing", object.toString());
			}
		} catch (JSONException e) {
		}
	}

	private void emit(String event, String jsonString) {
    	// Both conditions matter: once one event has been buffered, canEmit stays false, so newer
    	// events cannot overtake it even after the socket is back.
    	if ( isConnected() && canEmit ) {
			LogItau.d("emit: " + event + " - " + jsonString);
			socket.emit(event, jsonString);
		} else {
    		// keep the event until the next "joined" replays the buffer
    		try {
    			JSONObject jsonObject = new JSONObject(jsonString);
				// client_ctrl and type are read with optString, so missing fields do not fail the
				// parse; a body that is not a JSON object throws, and the event is neither sent
				// nor buffered.
				buffer.add(new Event(event, jsonString,
						jsonObject.optString("client_ctrl"),
						jsonObject.optString("type")));
				canEmit = false;
			} catch (JSONException e) {}
		}
	}

	@Override
	public void notifyStopTyping(String name) {
		try {
			if(socket != null && socket.connected()){
				JSONObject object = new JSONObject();
				object.put("nickname", name);
				socket.emit("stop_typing", object.toString());
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean isConnected() {
		// Needs both a live socket and the network flag set from outside, so the flag alone can
		// make this false while the socket is still up.
		return socket != null && socket.connected() && deviceHasNetwork();
	}

	@Override
	public boolean deviceHasNetwork() {
		return hasNetwork;
	}

	@Override
	public void deviceHasNetwork(boolean hasNetwork) {
		this.hasNetwork = hasNetwork;
	}

	@Override
	public void notifyReadedMessage(String msgId) {
		try {
			JSONObject object = new JSONObject();
			object.put("msg_id", msgId);
			emit("read", object.toString());
		} catch (JSONException e) {
		}
	}

	@Override
	public void callHistory(String hashID, String tenantId, String beginDate, String direction) {
		try {
			JSONObject object = new JSONObject();
			object.put("tenant_id", tenantId);
			object.put("msg_id", beginDate);
			object.put("hash_id", hashID);
			// beginDate is sent as msg_id, and an empty or null direction defaults to before; this
			// request goes straight to the socket, without the connection check or the buffer.
			object.put("direction", TextUtils.isEmpty(direction) ? "before" : direction);
			socket.emit("messages", object.toString());
		} catch (JSONException e) {
		}
	}

	/**
	 * Listen events from socket.
	 */
	private class DefaultEmitterListener implements Emitter.Listener {
		private final String keyListener;
		private final ChatCallback chatCallback;

		public DefaultEmitterListener(final String key, final ChatCallback chatCallback) {
			this.keyListener = key;
			this.chatCallback = chatCallback;
		}

		@Override
		public void call(Object... args) {
			try {
				Model model = null;
				// With no arguments, a placeholder model is used; otherwise the join payload is
				// parsed, and any queued events are replayed on this listener's thread, which
				// blocks during the replay pauses.
				if ("joined".equals(keyListener)) {
					joined = true;
					if (args.length <= 0) {
						model = new Model("join_object");
						LogItau.d("listener: " + keyListener);
					} else {
						model = parseJsonUtil.parseFromJoinJson((JSONObject) args[0]);
						LogItau.d("listener: " + keyListener + " - " + args[0]);
					}

					if ( buffer.size() > 0 ) {
						clearEventBuffer();
					}

				} else if ("message".equals(keyListener) || "received".equals(keyListener) || "delivered".equals(keyListener) || "read".equals(keyListener) || "stop_typing".equals(keyListener) || "start_typing".equals(keyListener)) {
					// These six keys share one payload shape, and args[0] must be a JSONObject.
					model = parseJsonUtil.parseFromJson((JSONObject) args[0]);

				} else if ("end_session".equals(keyListener)) {
					model = parseJsonUtil.parseFromEndSessionJson((JSONObject) args[0]);

				} else if ("disconnect".equals(keyListener)) {
					// A disconnect from the server resets the flags so that a later connect can
					// run; the model passed on stays null.
					connecting = joined = false;

				} else {
					// Any other key is only logged and reaches receive with a null model.
					LogItau.d("listener : " + keyListener);
				}

				final Model finalModel = model;
				// Delivery happens on the UI thread for every key, including those whose model is
				// null.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chatCallback.receive(DefaultEmitterListener.this.keyListener, finalModel);
					}
				});

			} catch (JSONException e) {
				LogItau.e(e.getMessage());
			}
		}

	}

	private class JoinEmmiterListener implements Emitter.Listener {
		@Override
		public void call(Object... args) {
			// Fires on each connect event; the joined check skips join for a session that already
			// joined.
			if ( socket.connected() && ! joined ) {
				String json = parseJsonUtil.parseToJoinJson(modelParams);
				socket.emit("join", json);
			}
		}
	}

	private class HistoryEmitterListener implements Emitter.Listener {
		private final ChatCallback chatCallback;

		public HistoryEmitterListener(final ChatCallback chatCallback) {
			this.chatCallback = chatCallback;
		}

		@Override
		public void call(Object... args) {
			try {
				JSONObject object = null;
				// A null first argument and an error flag set in the payload both lead to
				// updateMessagesList with a null list and isError true.
				boolean isError = args[0] == null;
				if (!isError) {
					object = (JSONObject)args[0];
					isError = object.getBoolean("error");
					LogItau.d("listener: messages : " + object);
				}
				if (isError) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							chatCallback.updateMessagesList(null, true, false);
						}
					});

				} else {
					String direction = object.getString("direction");
					Model model = parseJsonUtil.parseListFromJson(object);

					List<ChatMessage> messagesRemote = model.getChatMessageList();
					// The list is reversed before delivery, and getMore is true only when the
					// page's direction is after.
					Collections.reverse(messagesRemote);

					chatCallback.updateMessagesList(messagesRemote, false, "after".equals(direction));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void sleep(long decay) {
		try {
			Thread.sleep(decay);
		} catch (InterruptedException e) {}

	}

	/**
	 * Replays the events buffered while emitting was not possible.
	 */
	public void clearEventBuffer() {
		// Queued events are emitted in the order they were added, 50 ms apart, and then the buffer
		// is emptied; for example, three queued events add about 150 ms of pauses.
		if ( buffer.size() > 0 ) {
			LogItau.d("cleaning buffered events");
			for( int n = 0; n < buffer.size(); n++) {
				Event event = buffer.get(n);
				socket.emit(event.getEvent(), event.getJsonString());
				LogItau.d("emit from buffer: " + event + " - " + event.getJsonString());
				sleep(50);
			}
			buffer.clear();
		}
		// canEmit is restored even when nothing was queued, and the final 3000 ms sleep blocks the
		// calling thread.
		canEmit = true;
		sleep(3000);
	}

}
