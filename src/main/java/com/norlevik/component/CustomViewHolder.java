package com.norlevik.component;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder for adapter rows: the child views found in a row are kept in a SparseArray stored
 * as the row's tag, so a recycled row is searched only once per id. The row's tag must not be
 * used for anything else.
 */
public class CustomViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
