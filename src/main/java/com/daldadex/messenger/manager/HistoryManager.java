/*
 * Loads stored chat messages from the local database away from the main thread.
 * findItensFromHistory builds a task for a date and a result limit, adds it to the base manager's
 * task list and runs it on the shared thread pool. The task queries ChatMessageDAO with those
 * values and, when done, hands the list or an error to the listener; when cancelled, it calls
 * onCancel instead. The task removes itself from the task list both when it completes and when it
 * is cancelled.
 */
package com.daldadex.messenger.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.daldadex.messenger.dao.ChatMessageDAO;
import com.daldadex.messenger.dao.network.NetworkUtils;
import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.infraestructure.OperationError;
import com.daldadex.messenger.infraestructure.OperationListener;
import com.daldadex.messenger.infraestructure.OperationResult;

import java.util.List;

public class HistoryManager extends BaseManager {

	private ChatMessageDAO chatMessageDAO;


	public HistoryManager(Context context, ModelParams modelParams){
		// The convenience constructor builds the DAO from the model parameters.
		this(context, new ChatMessageDAO(context, modelParams), new NetworkUtils());
	}
	
	public HistoryManager(Context context, ChatMessageDAO chatMessageDAO, NetworkUtils networkUtils){
		super(context);
		this.chatMessageDAO = chatMessageDAO;
	}

	public void findItensFromHistory(String date, int limit, OperationListener<List<ChatMessage>> listener) {
		HistoryAsyncTask task = new HistoryAsyncTask(date, limit, listener);
		addToTaskList(task);
		// THREAD_POOL_EXECUTOR lets several history loads run in parallel rather than waiting
		// behind other AsyncTasks on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * AsyncTask de Chat (baixar lista do bd).
	 *
	 */
	private class HistoryAsyncTask extends AsyncTask<Void, Void, OperationResult<List<ChatMessage>>> {

		private OperationListener<List<ChatMessage>> listener;
		private String dateLimit;
		private int resultLimit;

		public HistoryAsyncTask(String date, int limit, OperationListener<List<ChatMessage>> listener) {
			this.dateLimit = date;
			this.resultLimit = limit;
			this.listener = listener;
		}

		@Override
		protected OperationResult<List<ChatMessage>> doInBackground(Void... paramArrayOfParams) {
			// A task that is already cancelled drops its listener and returns null, so no success
			// or error callback reaches the caller.
			if (isCancelled()) {
				listener = null;
				return null;
			}

			OperationResult<List<ChatMessage>> result = new OperationResult<List<ChatMessage>>();
			List<ChatMessage> localMessages = chatMessageDAO.selectByDateWithLimit(this.dateLimit, this.resultLimit);

			result.setResult(localMessages);
			return result;
		}

		@Override
		protected void onPostExecute(OperationResult<List<ChatMessage>> result) {
			removeFromTaskList(this);
			// A null listener means the task was cancelled before it loaded anything; otherwise an
			// error on the result is reported in place of the list.
			if (listener != null) {
				OperationError error = result.getError();
				if (error != null) {
					listener.onError(error);
				} else {
					listener.onSuccess(result.getResult());
				}
			}
		}

		@Override
		protected void onCancelled() {
			removeFromTaskList(this);
			if (listener != null) {
				listener.onCancel();
			}
		}
	}

}
