/*
 * Callback with a single method that implementers provide to receive a token-configuration error.
 */
package com.norlevik.utils;

public interface TokenFlowCallBack {
	public void erroConfigurarToken();
}
