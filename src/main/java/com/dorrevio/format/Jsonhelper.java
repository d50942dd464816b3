package com.dorrevio.format;

import com.dorrevio.reflection.ReflectHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * JSON for the api responses, and a query-string view of a request.
 */
public class Jsonhelper {

	/**
	 * The one date format of the responses: "yyyy-MM-dd HH:mm:ss", 24-hour and in the phone's
	 * time zone, for example "2014-06-30 15:04:05". The dealer server writes its dates in exactly
	 * this format.
	 */
	public static final String DateFormat = "yyyy-MM-dd HH:mm:ss";

	private static final Gson gson = new GsonBuilder().setDateFormat(DateFormat)
			.create();

	/**
	 * Reads the body into a new instance of clazz. Names match the public fields exactly, and
	 * names without a field are skipped. A body that cannot be parsed, or an empty one, gives
	 * null, which ApiHelper reports as ResponseParseFail.
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			LogUtils.e("parseObject: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The pairs that ReflectHelper.getValueParams sends for the object, sorted by name and joined
	 * as a query string with UTF-8 url-encoded names and values, for example
	 * "AppVersion=1.0&TerminalType=0". A file shows as [FILE].
	 */
	public static String toQueryString(Object object) {
		if (object == null) {
			return "";
		}
		Map<String, Object> data = new TreeMap<String, Object>(
				ReflectHelper.getValuesHash(object.getClass(), object));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = entry.getValue();
			sb.append(encode(entry.getKey())).append('=');
			sb.append(value instanceof File ? "[FILE]" : encode(String
					.valueOf(value)));
		}
		return sb.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			return text;
		}
	}
}
