/*
 * Callback contract for an animation's start, its integer progress updates and its finish.
 */
package com.norlevik.views;

public interface ProgressAnimationListener
{
    public abstract void onAnimationProgress(int progress);
    public abstract void onAnimationStart();
    public abstract void onAnimationFinish();
}
