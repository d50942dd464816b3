/*
 * A unit of work with no result that may throw anything, run by Sandbox.
 */
package com.dorrevio.errormanager;

public interface Action {

	void run() throws Throwable;
}
