/*
 * Checked exception whose stack-trace printing simply delegates to Exception's own.
 */
package com.norlevik.exception;

import java.io.PrintWriter;

public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public void printStackTrace(PrintWriter err) {
		super.printStackTrace(err);
	}
}
