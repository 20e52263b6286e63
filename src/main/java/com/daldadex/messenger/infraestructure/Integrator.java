/*
 * Declares a single request call that takes a URL, an action and parameters, and returns a string
 * result inside an OperationResult.
 */
package com.daldadex.messenger.infraestructure;

public interface Integrator {

	OperationResult<String> request(String url, String action, String params);
	
}
