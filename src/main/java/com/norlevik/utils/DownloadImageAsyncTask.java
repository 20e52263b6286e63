/*
 * Holds the image URL, target ImageView, optional ProgressBar, context and a fallback image
 * resource id for an image load; the methods here only store these values and toggle view
 * visibility.
 */
package com.norlevik.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Classe para auxiliar o download de imagens
 *
 */
public class DownloadImageAsyncTask{

	private ImageView imgView;
	private ProgressBar progressBar;
	private String url;
	private Context context;
	/**
	 * Set to -1 when the four-argument constructor is used.
	 */
	private int rIdEmtpyResultImg;

	public DownloadImageAsyncTask(String url, ImageView imgView, ProgressBar progressBar, Context context) {
		this(url, imgView, progressBar, context, -1);
	}
	
	public DownloadImageAsyncTask(String url, ImageView imgView, ProgressBar progressBar, Context context, int rIdEmtpyResultImg) {
		super();
		this.imgView = imgView;
		this.progressBar = progressBar;
		this.url = url;
		this.context = context;
		this.rIdEmtpyResultImg = rIdEmtpyResultImg;
	}

	/**
	 * Sets the progress bar and image visibilities independently; either view may be null and is
	 * then skipped.
	 */
	private void changeVisibility(int progressVisibility, int imgVisibility){
		if(progressBar != null){
			progressBar.setVisibility(progressVisibility);
		}
		if(imgView != null){
			imgView.setVisibility(imgVisibility);
		}
	}

	public void execute () {
	}
}
