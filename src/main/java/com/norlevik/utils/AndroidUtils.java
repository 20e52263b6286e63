package com.norlevik.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Device helpers: network state, other installed apps, Play Store and clipboard.
 */
public class AndroidUtils {

	private static final String MARKET_URL = "market://details?id=";
	private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

	/**
	 * True when the active network is connected (or connecting).
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the app's page in the Play Store app, or in the browser when there is no store app.
	 */
	public static void openAppInPlayStore(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + packageName));
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(web);
		}
	}

	/**
	 * Puts text on the clipboard under the given label (callers pass the text first).
	 */
	public static void copyToClipBoard(String text, String label, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
	}
}
