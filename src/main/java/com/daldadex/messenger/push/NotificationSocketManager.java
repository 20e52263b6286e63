/*
 * Sends a push delivery receipt to the chat server over socket.io. The caller supplies the JSON
 * payload and the server URL once. Each sendMessagePushDelivered call connects to the
 * "/notification" namespace, emits the payload as a "delivered" event once connected, and then
 * disconnects. A connection error just disconnects without sending anything.
 */
package com.daldadex.messenger.push;

import com.daldadex.messenger.infraestructure.LogItau;

import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

public class NotificationSocketManager {
    /**
     * Payload emitted unchanged as the data of the "delivered" event.
     */
    private final JSONObject jsonObject;
    private final String socketUrl;

    /**
     * Opens a new socket on every call and emits one "delivered" event with the payload once it is
     * connected (socket.io connects in the background); the socket is then disconnected.
     */
    public void sendMessagePushDelivered() {
        try {
            Manager manager = new Manager(new URI(socketUrl));
            final Socket socket = manager.socket("/notification");
            // Registered with once, so each listener fires at most one time. Registering before
            // connect ensures a fast connection is not missed.
            socket.once(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    socket.emit("delivered", jsonObject);
                    closeSocketAndRemoveListenersCallback(socket);
                }
            });
            socket.once(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    closeSocketAndRemoveListenersCallback(socket);
                }
            });
            socket.connect();

        } catch (URISyntaxException e) {
            LogItau.e(e.getMessage());
        }
    }

    /**
     * Only disconnects. The listener that fired has already been removed by once.
     */
    private void closeSocketAndRemoveListenersCallback(Socket socket) {
        socket.disconnect();
    }

    public NotificationSocketManager(JSONObject jsonObject, String socketUrl) {
        this.jsonObject = jsonObject;
        this.socketUrl = socketUrl;
    }
}
