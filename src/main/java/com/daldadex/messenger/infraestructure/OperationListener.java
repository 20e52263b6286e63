/*
 * Callback base whose success, error, cancel and progress hooks all default to no-ops, so
 * subclasses override only the ones they need.
 */
package com.daldadex.messenger.infraestructure;

public abstract class OperationListener<T> {
	
	public void onSuccess(T result) {};

    public void onError(OperationError error) {};
    
	public void onCancel() {};
	
	public void onProgressUpdate(int progress) {};
	
}
