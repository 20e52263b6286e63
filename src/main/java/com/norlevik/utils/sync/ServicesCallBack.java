/*
 * Receives the start of a MyAsyncTask request and its raw response.
 */
package com.norlevik.utils.sync;

public interface ServicesCallBack {
	public void onPreExecute();

	public void onPostExecute(String json);
}
