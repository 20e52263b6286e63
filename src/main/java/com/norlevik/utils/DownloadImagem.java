/*
 * Background task that fetches a Bitmap by appending a relative path to a fixed image base URL and
 * wraps it in a RetornoAsyncTask. setParams must be called before the task runs, because
 * executeInBackground reads url.
 */
package com.norlevik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.daldadex.util.Log;
import com.norlevik.asynctask.base.BaseAsyncTask;

import java.io.IOException;

public class DownloadImagem extends BaseAsyncTask<Bitmap> {

	private String url;

	public DownloadImagem(Context context) {
		super(context);
	}

	public void setParams(String url){
		this.url = url;
	}
	
	@Override
	protected RetornoAsyncTask<Bitmap> executeInBackground() {
		RetornoAsyncTask<Bitmap> retorno = new RetornoAsyncTask<Bitmap>();
		try{
			String urlImagem = "https://bank.example/imagens/" + url;
			retorno.setRetorno(Utils.getImageFromWeb(urlImagem, context.getApplicationContext()));
			// Success is set only after getImageFromWeb returns; an IOException is logged and the
			// result is returned without setting it.
			retorno.setSucesso(true);

		} catch (IOException e) {
			Log.e("FaturaDigitaloActivity", "DownloadImagem doInBackground EXCEPTION: " + e.getMessage());
		}
		return retorno;
	}
}
