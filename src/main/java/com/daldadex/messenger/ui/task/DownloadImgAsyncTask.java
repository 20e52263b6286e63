/*
 * Fetches a bitmap from a URL through FileUtil off the main thread, and sets it on an ImageView
 * when done.
 */
package com.daldadex.messenger.ui.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daldadex.messenger.util.FileUtil;

import java.io.IOException;

class DownloadImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private final ImageView view;
	private final Context context;

	public DownloadImgAsyncTask(ImageView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used, and an empty or null URL skips the download.
		String url = params[0];
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				bitmap = FileUtil.getImageFromWeb(url, this.context);
			} catch (IOException e) {
				// An IOException is printed and leaves the result null.
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap b) {
		super.onPostExecute(b);
		// A null result leaves the view's current image unchanged.
		if (b != null) {
			this.view.setImageBitmap(b);
		}
	}
}
