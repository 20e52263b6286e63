/*
 * Builds and posts the chat push notification, and shows a simple OK dialog on a live activity.
 * sendNotification wraps the caller's intent in a PendingIntent and creates a channel on Android O
 * and later. It always posts under the same fixed id, so each new push replaces the previous one
 * instead of stacking.
 */
package com.daldadex.messenger.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Notificação do chat (push) e alerta simples do messenger.
 */
public class NotificationUtil {

	private static final String CANAL = "chat_messenger";

	/**
	 * Mostra a notificação do chat com o id Const.Push.NOTIFICATION_ID (o que ChatMainActivity
	 * limpa ao abrir); tocá-la abre intent.
	 */
	public static void sendNotification(Context context, Intent intent, String message, String subText, String title,
			boolean sound, boolean vibrate, int icon) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Changes the caller's own intent. NEW_TASK is required to start an activity from a
		// non-activity context, and CLEAR_TOP brings an existing instance of the target to the
		// top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_IMMUTABLE is added from Android M on. UPDATE_CURRENT makes the fixed request
			// code carry the newest intent extras.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent content = PendingIntent.getActivity(context, Const.Push.NOTIFICATION_ID, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists just updates it. The title passed in also
			// becomes the channel name shown in system settings.
			manager.createNotificationChannel(new NotificationChannel(CANAL, title, NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CANAL);
		} else {
			builder = new Notification.Builder(context);
		}

		int defaults = 0;
		if (sound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (vibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}

		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setStyle(new Notification.BigTextStyle().bigText(message))
				.setDefaults(defaults)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(content)
				.setAutoCancel(true);
		if (subText != null && subText.length() > 0) {
			builder.setSubText(subText);
		}

		manager.notify(Const.Push.NOTIFICATION_ID, builder.build());
	}

	public static void showAlert(Activity activity, String message) {
		// A missing or finishing activity cannot host a dialog, so the alert is silently skipped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
