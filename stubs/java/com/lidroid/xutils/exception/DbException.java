// Stand-in for xUtils 2's DbException, written from this app's callers: what every DbUtils
// operation throws, with the SQLite or reflection failure as its cause.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
