// Stand-in for xUtils 2's HttpRequest, written from this app's callers: an Apache HttpClient
// request whose method is one of HttpMethod (the app sends only POST).
package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class HttpRequest extends HttpEntityEnclosingRequestBase {
	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.name();
	}

	public enum HttpMethod {
		POST
	}
}
