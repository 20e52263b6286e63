package com.norlevik.coachmark;

/**
 * Lifecycle handler for an instance of CoachMark.
 */
public interface CoachMarkLifeCycleListener {
	
	/**
	 * Notifies that the CoachMark has been displayed to the user.
	 * @param coachMark
	 */
	public void onStarted(CoachMark coachMark);
	
	/**
	 * Notifies that the CoachMark has been dismissed and taken from view.
	 * @param coachMark
	 */
	public void onFinished(CoachMark coachMark);
}
