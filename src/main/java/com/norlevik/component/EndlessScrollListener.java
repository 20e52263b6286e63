/*
 * A ListView that watches its own scroll position and calls a FinishScrollListener when the last
 * rows come within visibleThreshold of the screen. It then waits for the item count to grow before
 * it can fire again. The default listener only logs, so callers replace it through
 * setFinishScrollListener.
 */
package com.norlevik.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

public class EndlessScrollListener extends ListView {

    private int visibleThreshold = 0;
    private int previousTotal = 0;
    /**
     * True while waiting for more items. It starts true, so the first onScroll with any items
     * records the count and arms the trigger.
     */
    private boolean loading = true;
    private FinishScrollListener finishScrollListener;

    public EndlessScrollListener(Context context) {
        this(context, null);
    }

    public EndlessScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new MyScrollListener());
        finishScrollListener = new NullObjectFinishListener();
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setFinishScrollListener(FinishScrollListener finishScrollListener) {
        this.finishScrollListener = finishScrollListener;
    }

    /**
     * Lets callers reset the recorded count, for example to 0 after clearing the list, so that a
     * shorter new list can still arm the trigger.
     */
    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;

    }

    private class MyScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Fires when the items beyond the visible window are no more than firstVisibleItem
            // plus the threshold: 20 total, 8 visible, first 12 and threshold 0 give 12 <= 12.
            // Setting loading then blocks repeats until the count exceeds the recorded total.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                finishScrollListener.onScrollFinish();
                loading = true;
            }
        }
    }

    private class NullObjectFinishListener implements FinishScrollListener {

        @Override
        public void onScrollFinish() {
            Log.d(getClass().getSimpleName(), "onScrollFinish");
        }

    }

    public interface FinishScrollListener {
        public void onScrollFinish();
    }
}
