package com.norlevik.views.widgets.interfaces;

import android.view.View;

/**
 * Interface para criar o evento onClick nas views de limite
 */
public interface WidgetLimiteOnClickListeners {
	/**
	 * WidgetLimite passes its closed panel here. WidgetLimiteItem passes the row that was clicked.
	 */
	public void onClickWidgetLimite(View v);
}
