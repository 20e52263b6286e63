package com.norlevik.utils;

/**
 * Activity que sabe dizer se ja foi finalizada (usada por Utils.isFinished).
 */
public interface FinishedAwareActivity {

	/**
	 * @return true quando a activity esta finalizando ou ja foi destruida
	 */
	boolean isFinished();
}
