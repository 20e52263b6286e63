package com.daldadex.util;

import android.text.TextUtils;
import android.util.Base64;

import com.norlevik.utils.SingletonLogin;

import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.ExceptionHandler;

/**
 * Classe para agrupar o tracking utilizando o hockeyapp.
 * 
 * A classe deve ser chamada da seguinte forma:
 * HockeyAppTracker.saveException("Nome da classe onde deu exceção, Descrição do erro",NomeVariavelException);
 *
 */
public class HockeyAppTracker {

	public static void saveException(String description, Exception e) {
		String idCartao = null;
		
		// With no current card the user id stays null and is reported as an empty string.
		if (SingletonLogin.getInstance().getCartaoAtual() != null) {
			idCartao = SingletonLogin.getInstance().getCartaoAtual().getIdCartao();
		}
		
		saveException(idCartao, description, e);
	}
	
	public static void saveException(String userId, final String description, final Exception e) {

		// Also logged to logcat, tagged with the file name of the top stack frame.
		android.util.Log.e(getTagFromException(e), e.getMessage(), e);

		ExceptionHandler.saveException(e, new CrashManagerListener() {

			/**
			 * Informe o id do usuário em Base64.
			 */
			@Override
			public String getUserID() {
				// Base64.DEFAULT ends the encoded text with a line break, which becomes part of
				// the reported id.
				return  encodeBase64(userId);

			}

			/**
			 * Informe a descrição do erro.
			 */
			@Override
			public String getDescription() {
				return description;
			}
		});
	}

	private static String encodeBase64(String text) {
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		return TextUtils.isEmpty(text) ? "" : new String(Base64.encode(text.getBytes(), Base64.DEFAULT));
	}
	
	private static String getTagFromException(final Exception e) {
		if (e == null || e.getStackTrace() == null) {
			return "HockeyAppTracker";
		}
		String classname = e.getClass().getName();// Nome da Classe até o package
		final StackTraceElement[] elements = e.getStackTrace();  
		// Only the first frame is used. An empty stack trace leaves the exception class name as
		// the tag, and a frame without source file info gives a null tag.
		for (int i = 0; i < elements.length; i++) {
			final StackTraceElement ste = elements[i];
			classname = ste.getFileName();//retorna o nome do arquivo onde foi lançado o erro
			break;
		}
		return classname;
	}
}
