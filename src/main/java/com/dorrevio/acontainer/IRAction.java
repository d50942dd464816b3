/*
 * An action that takes no arguments and returns a value of type T.
 */
package com.dorrevio.acontainer;

public interface IRAction<T> {
	public T run();
}
