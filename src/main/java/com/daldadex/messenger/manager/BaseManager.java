package com.daldadex.messenger.manager;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Base dos managers: guarda as AsyncTasks em andamento para que possam ser canceladas juntas.
 */
public abstract class BaseManager {

	protected final Context context;
	private final List<AsyncTask<?, ?, ?>> taskList = new ArrayList<AsyncTask<?, ?, ?>>();

	public BaseManager(Context context) {
		this.context = context;
	}

	protected synchronized void addToTaskList(AsyncTask<?, ?, ?> task) {
		taskList.add(task);
	}

	protected synchronized void removeFromTaskList(AsyncTask<?, ?, ?> task) {
		taskList.remove(task);
	}
}
