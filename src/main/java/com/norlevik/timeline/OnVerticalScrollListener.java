/*
 * Callbacks for the start, per-move deltas and end of a vertical drag.
 */
package com.norlevik.timeline;

public interface OnVerticalScrollListener {

    void onStartScroll();

    void onScroll(float scrollY);

    void onStopScroll(float flingVelocity);

}
