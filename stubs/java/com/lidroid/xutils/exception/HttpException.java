// Stand-in for xUtils 2's HttpException, written from this app's callers: the failure handed to
// RequestCallBack.onFailure. A transport failure is its cause (SocketTimeoutException,
// HttpHostConnectException, ...); an answer with a status of 300 or more gives its status line as
// the message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
