package com.norlevik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files kept in the app's cache folder: images downloaded by URL and files written by Utils
 * (e.g. a PDF that another app opens). The external cache is used when mounted, so other apps can
 * read those files; otherwise the internal cache.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		File external = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			external = context.getExternalCacheDir();
		}
		cacheDir = external != null ? external : context.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The cache file of a URL, named after its hash code. It may not exist yet.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * A cache file under its own name (e.g. "fatura.pdf"). It may not exist yet.
	 */
	public File getCleanFile(String fileName) {
		return new File(cacheDir, fileName);
	}
}
