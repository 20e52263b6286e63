package com.norlevik.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Responsável por gerenciar a fonte customizada 
 *
 */
public class TypefaceUtils {

	/** Instância do próprio componente. */
	private static TypefaceUtils sInstance;
	
	/** Contexto da aplicação. */
	private final Context mContext;
	
	/** Itens já carregados. */
	private final Hashtable<String, Typeface> mCache;

	/**
	 * Inicializa o componente.
	 * 
	 * @param context - Contexto da aplicação.
	 */
	private TypefaceUtils(Context context) {
		mContext = context;
		mCache = new Hashtable<String, Typeface>();
	}

	/**
	 * Carrega a instância do componente.
	 * 
	 * @param context - Contexto da aplicação.
	 * 
	 * @return Instância do componente.
	 */
	public static TypefaceUtils getInstance(Context context) {
		if (sInstance == null) {
			// The first context passed is kept for the whole process; contexts passed later are
			// ignored.
			sInstance = new TypefaceUtils(context);
		}
		
		return sInstance;
	}

	/**
	 * Carrega a fonte de acordo com o identificador informado.
	 * 
	 * @param name - Nome da fonte.
	 * 
	 * @return Fonte carregada.
	 */
	public Typeface getTypeface(String name) {
		Typeface result = null;
		
		try {
			// The cache is keyed by asset path. Hashtable rejects a null name, which is caught
			// below and yields the default font.
			if (mCache.containsKey(name)) {
				result = mCache.get(name);
			} else {
				result = Typeface.createFromAsset(mContext.getAssets(), name);
				mCache.put(name, result);
			}
		} catch (RuntimeException e) {
			Log.e(TypefaceUtils.class.getSimpleName(), "Typeface não encontrada!", e);
			// A failed load is not cached, so each later call for that name tries to load it
			// again.
			result = Typeface.DEFAULT;
		}
		
		return result;
	}
	
}
