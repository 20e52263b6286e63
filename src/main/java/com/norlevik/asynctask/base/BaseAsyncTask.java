/*
 * Wraps an AsyncTask that can show a progress dialog, runs the subclass's executeInBackground only
 * when Utils.isOnline reports a connection, and passes the outcome to a listener. Callers start it
 * through executeTask, which builds the dialog and stores the listener before calling execute.
 * onPreExecute shows the dialog. onPostExecute chooses success or failure by whether the subclass
 * set the exception field, then releases the dialog, the listener and jsonParams.
 */
package com.norlevik.asynctask.base;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;

import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseAsyncTask<R> extends AsyncTask<Void, Void, RetornoAsyncTask<R>> {
	
	private Dialog dialogProgress;
	private OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<R>> baseAsyncTaskCompleteListener;
	protected Context context;
	protected Exception exception;
	/**
	 * Must be set before the dialog is built; the three-argument executeTask assigns it before
	 * delegating.
	 */
	private boolean isCancelable = false;
	protected JSONObject jsonParams;
	
	public BaseAsyncTask(Context context) {
		super();		
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if(dialogProgress != null) {
			dialogProgress.show();
		}	
	}
	
	@Override
	protected RetornoAsyncTask<R> doInBackground(Void... params) {
		// When offline, this freshly built RetornoAsyncTask is returned as it is, and since
		// exception stays null the listener receives it through onBaseAsyncTaskSuccess.
		RetornoAsyncTask<R> retorno = new RetornoAsyncTask<R>();
		if(Utils.isOnline(context.getApplicationContext())) {
			retorno = executeInBackground();
		} 
		return retorno;		
	}
	
	protected abstract RetornoAsyncTask<R> executeInBackground();
	
	@Override
	protected void onPostExecute(RetornoAsyncTask<R> result) {
		// Only the exception field decides the branch, so subclasses must assign it inside
		// executeInBackground to report failure; the result is not passed on failure.
		if(exception == null && baseAsyncTaskCompleteListener != null) {
			baseAsyncTaskCompleteListener.onBaseAsyncTaskSuccess(result);
		} else if(baseAsyncTaskCompleteListener != null) {
			baseAsyncTaskCompleteListener.onBaseAsyncTaskFailed(exception);
		}
		
		if(dialogProgress != null) {
			DialogUtis.hideVerifyingActivityState(dialogProgress);
			dialogProgress = null;
		}
		
		baseAsyncTaskCompleteListener = null;
		jsonParams = null;
		
	}
	
	public void executeTask(boolean exibirProgress, boolean isCancelable, OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<R>> baseAsyncTaskCompleteListener) {
		this.isCancelable = isCancelable;
		executeTask(exibirProgress, baseAsyncTaskCompleteListener);
	}
	
	public void executeTask(boolean exibirProgress, OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<R>> baseAsyncTaskCompleteListener) {
		if(exibirProgress) {
			dialogProgress = new Dialog(context);
			dialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogProgress.setContentView(com.norlevik.activity.R.layout.custom_view_progress);
			// Reads the field as it stands now, so the two-argument overload uses whatever value
			// was set last, false by default.
			dialogProgress.setCancelable(isCancelable);
		}

		this.baseAsyncTaskCompleteListener = baseAsyncTaskCompleteListener;
		execute(new Void[0]);
	}
	
	public interface OnBaseAsyncTaskCompleteListener<T> {
		void onBaseAsyncTaskSuccess(T result);	
		void onBaseAsyncTaskFailed(Exception exception);
	}

	/**
	 * Returns null both when jsonParams is unset and when encoding fails, after printing the stack
	 * trace, so callers must handle null.
	 */
	protected StringEntity getStringEntity() {
		try {
			if(jsonParams != null) {
				return new StringEntity(jsonParams.toString());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
