package com.norlevik.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidarEmail {
	
	 /**
     * Verificar se o email é válido
     * 
     * @param target
     * @return
     */
	public static boolean validarEmail(CharSequence target) {
		// Null or empty input returns false before the pattern is applied.
		return !TextUtils.isEmpty(target) &&
				Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	 
}
