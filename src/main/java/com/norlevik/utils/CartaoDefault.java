/*
 * Picks the default card image for the brand flag set in ApplicationGeral, either as a drawable id
 * or as a decoded Bitmap; the cartaonaodisponivel drawable is used when neither flag is set.
 */
package com.norlevik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlevik.activity.R;

public class CartaoDefault {
	public static int getResIdCartaoDefault() {
		// With both flags set, this returns the Hipercard drawable, whereas getImageDefault, which
		// tests Credicard first, decodes the Credicard one.
		if (ApplicationGeral.getInstance().isHipercard()) {
			return R.drawable.cartao_hipercard_default;
		} else if (ApplicationGeral.getInstance().isCredicard()) {
			return R.drawable.credicard_default;
		} else {
			return R.drawable.cartaonaodisponivel;
		}
	}
	
	/**
	 * Decodes the resource again on every call; nothing is cached.
	 */
	public static Bitmap getImageDefault(Context context ) {
		Bitmap bitmap;

		if (ApplicationGeral.getInstance().isCredicard()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.credicard_default);
		} else if (ApplicationGeral.getInstance().isHipercard()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartao_hipercard_default);
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartaonaodisponivel);
		}

		return bitmap;
	}
	
}
