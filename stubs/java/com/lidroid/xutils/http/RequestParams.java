// Stand-in for xUtils 2's RequestParams, written from this app's callers: headers and body
// parameters of a request. The body is form-encoded (UTF-8), or multipart once a file is added.
package com.lidroid.xutils.http;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xUtils 2's RequestParams, this stub has no addQueryStringParameter, so it carries only
 * headers and body parameters and never adds anything to the URL.
 */
public class RequestParams {
	private final List<Header> headers = new ArrayList<Header>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<String> fileNames = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileNames.add(name);
		files.add(file);
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public HttpEntity getEntity() {
		if (files.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (NameValuePair param : bodyParams) {
			builder.addTextBody(param.getName(), param.getValue(), ContentType.create("text/plain", Consts.UTF_8));
		}
		for (int i = 0; i < files.size(); i++) {
			builder.addBinaryBody(fileNames.get(i), files.get(i));
		}
		return builder.build();
	}
}
