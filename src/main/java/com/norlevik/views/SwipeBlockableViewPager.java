package com.norlevik.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose horizontal swipe can be switched off (the timeline turns it off while the
 * header is dragged vertically). setCurrentItem still works while it is off.
 */
public class SwipeBlockableViewPager extends ViewPager {

	private boolean mSwipeEnabled = true;

	public SwipeBlockableViewPager(Context context) {
		super(context);
	}

	public SwipeBlockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mSwipeEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSwipeEnabled && super.onTouchEvent(ev);
	}
}
