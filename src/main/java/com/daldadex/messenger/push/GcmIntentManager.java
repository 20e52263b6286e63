/*
 * Handles each incoming GCM intent on IntentService's worker thread. A send error is only logged.
 * A data message posts a chat notification and, when it carries a hash, also reports delivery over
 * a socket. onHandleIntent reads the message type, runs onMessage before notificationPushReceived,
 * and then releases the wakeful intent. Each handler catches and logs its own exceptions, so a
 * failure in one does not stop the other or the final release.
 */
package com.daldadex.messenger.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.ui.ChatMainActivity;
import com.daldadex.messenger.util.NotificationUtil;
import com.norlevik.activity.R;
import com.norlevik.utils.PrefUtils;

import org.json.JSONObject;

public class GcmIntentManager extends IntentService {
    private static final String MESSAGE = "message";

    private NotificationSocketManager defaultNotificationSocketManager;

    public GcmIntentManager() {
        // The name given to IntentService is used only to name its worker thread.
        super("YOUR_GCM_PROJECT_NUMBER");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Log.i("GcmRegisterManager", "GcmIntentManager.onHandleIntent: " + extras);

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // Empty extras skip all handling. Message types other than send-error and message, such as
        // deleted, are also ignored.
        if (!extras.isEmpty()) {
            String messageType = gcm.getMessageType(intent);

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                onError(extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                onMessage(extras);
                notificationPushReceived(extras);
            }
        }

        // Called after either branch so the wake lock held for this intent by the wakeful receiver
        // is released. Without it the device would stay awake after handling.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void onError(Bundle extras) {
        Log.d("GcmRegisterManager", "Erro: " + extras.toString());
    }

    /**
     * Any exception while building or posting the notification is logged and dropped, so
     * notificationPushReceived still runs afterwards.
     */
    private void onMessage(Bundle extras) {
        try {
            if (extras != null) {
                if (extras.containsKey(MESSAGE)) {
                    String msg = extras.getString(MESSAGE);
                    Log.d("GcmRegisterManager", msg);

                    // Opens the chat when the notification is tapped (app closed or in background)
                    Intent intent = new Intent(this, ChatMainActivity.class);
                    intent.putExtra(MESSAGE, msg);

                    //Creates notification
                    NotificationUtil.sendNotification(this, intent, msg, "", "Chat Exemplo - Atendimento", true, true, R.drawable.img_smile);
                    // pendencia de abrir o chat, lida na entrada do app (IntroActivity, TimeLine)
                    PrefUtils.setShowPushNotificationChat(this, true);
                }
            }
        } catch (Exception e) {
            LogItau.e(e.getMessage());
        }
    }

    /**
     * Sends a delivery receipt only when the push has a "hash". "hash_id" is copied as is, and
     * "notification" goes out as the string "true", not a boolean.
     */
    private void notificationPushReceived(Bundle extras) {

        try {
            if (extras.containsKey("hash")) {

                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("hash", extras.getString("hash"));
                jsonObject.put("hash_id", extras.getString("hash_id"));
                jsonObject.put("notification", "true");
                // A new NotificationSocketManager replaces this field on every push. The server
                // address comes from the chat_socket_url string resource.
                defaultNotificationSocketManager = new NotificationSocketManager(jsonObject, getString(R.string.chat_socket_url));
                defaultNotificationSocketManager.sendMessagePushDelivered();
            }
        } catch (Exception e) {
            LogItau.e(e.getMessage());
        }
    }
}
