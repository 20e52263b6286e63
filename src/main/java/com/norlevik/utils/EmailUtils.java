package com.norlevik.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

/**
 * Opens the user's e-mail app with a message ready to send.
 */
public class EmailUtils {

	/**
	 * Opens an e-mail to "to" with the subject and body filled in; html true sends the body as
	 * HTML. The user picks the e-mail app.
	 */
	public static void mailToWithSubject(Activity activity, String subject, String body, String to, boolean html) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (html) {
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
