// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging of
// play-services-gcm, not served on Maven Central). It gives a registration id made from the app
// and the device, reads the message type of an Intent handed to it, and delivers nothing.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The "message_type" extra of a GCM intent; a plain message carries none. */
	public String getMessageType(Intent intent) {
		String tipo = intent.getStringExtra("message_type");
		return tipo != null ? tipo : MESSAGE_TYPE_MESSAGE;
	}

	/** Registration id derived from the sender ids, the app's package and the device's id. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		StringBuilder origem = new StringBuilder(context.getPackageName());
		origem.append('|').append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		for (String senderId : senderIds) {
			origem.append('|').append(senderId);
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(origem.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder id = new StringBuilder();
			for (byte b : hash) {
				id.append(String.format("%02x", b));
			}
			return id.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** Nothing is held on a server here, so there is nothing to release. */
	public void unregister() throws IOException {
	}
}
