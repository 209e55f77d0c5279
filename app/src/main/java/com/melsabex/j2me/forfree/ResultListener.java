/*
 * Callback through which a worker reports its outcome, passing itself and a status code.
 */
package com.melsabex.j2me.forfree;

public interface ResultListener {
	public void onResult (Object caller, int status);
}
