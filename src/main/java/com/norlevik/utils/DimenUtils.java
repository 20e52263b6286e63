package com.norlevik.utils;

import android.content.Context;

/**
 * Dimension resources in pixels for the current screen.
 */
public class DimenUtils {

	public static float getDimen(Context context, int dimenRes) {
		return context.getResources().getDimension(dimenRes);
	}
}
