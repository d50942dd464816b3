// Stand-in for xUtils 2's ResponseInfo, written from this app's callers: the result of a
// successful HttpUtils.send, the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
