// Stand-in for xUtils 2's HttpUtils, written from this app's callers: sends a request with Apache
// HttpClient on a background thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Connect and read timeouts are 15 s. Only http:// is registered: under Robolectric the
 * android-all jar's partial org.apache.http.conn.ssl classes shadow HttpClient's, so creating its
 * SSL socket factory fails. A connection is not reused after its request.
 */
public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;

	private static final CloseableHttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE)
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build())
			.build();

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * A status below 300 is a success whose result is the body (UTF-8 unless the answer says
	 * otherwise). A higher status, or any failure to build, send or read the request, comes to
	 * onFailure as an HttpException; a transport failure is its cause.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpRequest request = new HttpRequest(method, url);
					for (Header header : params.getHeaders()) {
						request.addHeader(header);
					}
					request.setEntity(params.getEntity());
					CloseableHttpResponse response = client.execute(request);
					try {
						StatusLine status = response.getStatusLine();
						String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
						if (status.getStatusCode() < 300) {
							onSuccess(handler, callBack, body);
						} else {
							onFailure(handler, callBack, new HttpException(status.getStatusCode() + " " + status.getReasonPhrase()), body);
						}
					} finally {
						response.close();
					}
				} catch (IOException | RuntimeException e) {
					onFailure(handler, callBack, new HttpException(e), e.getMessage());
				}
			}
		});
	}

	private static void onSuccess(Handler handler, final RequestCallBack<String> callBack, final String body) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<String>(body));
			}
		});
	}

	private static void onFailure(Handler handler, final RequestCallBack<String> callBack, final HttpException error,
			final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
