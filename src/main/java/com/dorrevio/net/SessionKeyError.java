/*
 * Checked exception whose fixed Chinese message asks the user to log in again.
 */
package com.dorrevio.net;

public class SessionKeyError extends Exception {
	 public SessionKeyError() {
		 super("需重新登录");
	 }
	 private static final long serialVersionUID = -934047638341827471L;

}
