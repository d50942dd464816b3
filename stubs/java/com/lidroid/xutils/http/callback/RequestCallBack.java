// Stand-in for xUtils 2's RequestCallBack, written from this app's callers: what HttpUtils.send
// calls on the main thread when the request ends.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * msg is the failure's message, or the body of an answer whose status is 300 or more.
	 */
	public abstract void onFailure(HttpException error, String msg);
}
