/*
 * Callback that receives a Throwable dispatched by ExceptionHandler.
 */
package com.dorrevio.errormanager;

public interface ExceptionRunnable {

	void handler(Throwable e);
}
