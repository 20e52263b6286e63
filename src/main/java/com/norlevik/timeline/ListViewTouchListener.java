/*
 * Turns raw touch events into vertical scroll callbacks without consuming them. Each event first
 * goes to a gesture detector whose fling handler records a signed vertical distance, then through
 * the action switch: down reports a start, each move reports the change since the last raw Y, and
 * up or cancel reports a stop with the recorded fling value. The last Y and the fling value carry
 * across calls and are reset when a gesture ends.
 */
package com.norlevik.timeline;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ListViewTouchListener implements View.OnTouchListener {

    private OnVerticalScrollListener onVerticalScrollListener;

    /**
     * Null means no gesture is in progress, so a move that arrives without a preceding down still
     * starts a scroll.
     */
    private Float lastY = null;
    private float flingVelocity;

    public ListViewTouchListener(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Keeps e2 minus e1 raw Y only when it shares the sign of velocityY; for example,
                // 500 to 300 with a negative velocity stores -200.
                if (e1 != null && e2 != null) {
                    final float diff = e2.getRawY() - e1.getRawY();
                    if (diff < 0 && velocityY < 0) {
                        flingVelocity = diff;
                    } else if (diff > 0 && velocityY > 0) {
                        flingVelocity = diff;
                    }
                }
                return false;
            }

        });
    }

    public void setOnVerticalScrollListener(OnVerticalScrollListener onVerticalScrollListener) {
        this.onVerticalScrollListener = onVerticalScrollListener;
    }

    final GestureDetectorCompat gestureDetector;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                if (onVerticalScrollListener != null) {
                    onVerticalScrollListener.onStartScroll();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == null) {
                    lastY = event.getRawY();
                    if (onVerticalScrollListener != null) {
                        onVerticalScrollListener.onStartScroll();
                    }
                }

                // Positive when the finger moves up: lastY 400 and raw Y 380 give 20.
                float scrollY = lastY - event.getRawY();
                lastY = event.getRawY();
                if (onVerticalScrollListener != null) {
                    onVerticalScrollListener.onScroll(scrollY);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = null;
                if (onVerticalScrollListener != null) {
                    onVerticalScrollListener.onStopScroll(flingVelocity);
                }
                flingVelocity = 0;
                break;
            default:
                break;
        }

        return false;
    }
}
