package com.norlevik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfoUtils {
	
	/**
	 * Retornas as informações do pacote para a Aplicação.
	 * Esta informação é obtida através de um pacote.
	 * @param context
	 * @return PackageInfo
	 */
	private static PackageInfo appInfo(Context context) {
		// Stays null when NameNotFoundException is thrown, and getAppVersion dereferences the
		// result directly.
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pInfo;
	}
	
	/**
	 * Retorna as informações de memória RAM do Sistema.
	 * @param context
	 * @return MemoryInfo
	 */

	private static ActivityManager.MemoryInfo getRanMemoryInfo(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		return mi;
	}
	
	/**
	 * Retorna a quantidade de memória RAM livre
	 * @param context
	 * @return long
	 */
	
	
	public static long getFreeMemorySpace(Context context) {
		// 1048576 = 1024 * 1024, so bytes become whole MiB, truncated. For example, 1572864000
		// bytes gives 1500.
		return getRanMemoryInfo(context).availMem / 1048576L;
	}
	
	public static String getAppVersion(Context context) {
		return appInfo(context).versionName;
	}
	
	public static String getModel() {
		// Manufacturer and model are joined by a single space.
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}
	
	public static int getOsVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String getSerialNumber() {
		return Build.SERIAL;
	}
	
}
