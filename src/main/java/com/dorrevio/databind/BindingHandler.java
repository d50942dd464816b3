/*
 * Callback that applies one binding's raw expression string to the current view.
 */
package com.dorrevio.databind;

public interface BindingHandler {
	void handler(String expression);
}
