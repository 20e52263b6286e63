/*
 * Callbacks that receive the open and closed panels of a limit widget.
 */
package com.norlevik.views.widgets.interfaces;

import android.view.ViewGroup;

public interface WidgetLimiteListeners {
	public void openWidget(ViewGroup widgetLimiteAberto, ViewGroup widgetLimiteFechado);
	public void closeWidget(ViewGroup widgetLimiteAberto, ViewGroup widgetLimiteFechado);
}
