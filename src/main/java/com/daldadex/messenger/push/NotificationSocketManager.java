package com.daldadex.messenger.push;

import com.daldadex.messenger.infraestructure.LogItau;

import io.socket.client.Manager;
import io.socket.client.Socket;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

public class NotificationSocketManager {
    private final JSONObject jsonObject;
    private final String socketUrl;

    /**
     * Opens a new socket on every call and emits one "delivered" event with the payload. The event
     * goes out only if connected() is true right after connect(); the socket is then disconnected.
     */
    public void sendMessagePushDelivered() {
        try {
            Manager manager = new Manager(new URI(socketUrl));
            Socket socket = manager.socket("/notification");
            socket.connect();
            final boolean validSocket = socket.connected();
            if (validSocket) {
                socket.emit("delivered", jsonObject);
            }

            closeSocketAndRemoveListenersCallback(socket);

        } catch (URISyntaxException e) {
            LogItau.e(e.getMessage());
        }
    }

    private void closeSocketAndRemoveListenersCallback(Socket socket) {
        socket.disconnect();
    }

    public NotificationSocketManager(JSONObject jsonObject, String socketUrl) {
        this.jsonObject = jsonObject;
        this.socketUrl = socketUrl;
    }
}
