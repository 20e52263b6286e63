/*
 * A ListView that reports taps landing outside any row to a separate listener. Every touch event
 * passes through a gesture detector first. A single tap released on empty space calls the listener
 * and consumes that event, and every other event goes to the normal list handling.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ClickableListView extends ListView {
	private final GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			boolean found = false;
			// pointToPosition returns INVALID_POSITION when the point lies on no item, for example
			// in the space below the last row.
			boolean tapped = pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION;
			if (tapped && mOnNoItemClickListener != null) {
				mOnNoItemClickListener.onClick(ClickableListView.this);
				found = true;
			}
			return found;
		}
	};

	private View.OnClickListener mOnNoItemClickListener;
	private final GestureDetector mGestureDetector;

	public ClickableListView(Context context) {
		this(context, null);
	}

	public ClickableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ClickableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, mOnGestureListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true skips the ListView's own handling for that event, so the release of a tap
		// on empty space does not also reach the list while a listener is set.
		if (mGestureDetector.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	public void setOnNoItemClickListener(View.OnClickListener onNoItemClickListener) {
		this.mOnNoItemClickListener = onNoItemClickListener;
	}
}
