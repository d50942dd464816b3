/*
 * Flattens an object's public fields into a map of form-style names and turns that map into xUtils
 * request parameters or a loggable query string. getValuesHash walks the fields, expands arrays
 * into indexed names such as photos[0], and passes each value to putField. putField keeps files as
 * File, formats dates as "yyyy-MM-dd HH:mm:ss", stores strings and boxed numbers as text, unwraps
 * INullAble values, and recurses into other objects with dotted names such as address.city. Null
 * values are left out.
 */
package com.dorrevio.reflection;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dorrevio.structure.INullAble;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReflectHelper {

	/**
	 * Files become file body parts and every other value a string part; parameter order follows
	 * HashMap iteration, so it is not fixed.
	 */
	public static RequestParams getValueParams(Class<?> clazz, Object object) {
		HashMap<String, Object> data = ReflectHelper.getValuesHash(clazz, object);
		RequestParams result = new RequestParams();
		Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			Object value = entry.getValue();
			if (value instanceof File) {
				result.addBodyParameter(entry.getKey(), (File) value);
			} else {
				result.addBodyParameter(entry.getKey(), String.valueOf(value));
			}
		}
		return result;
	}

	/**
	 * Flattens the object the same way as getValueParams, but replaces files with a [FILE] marker
	 * and joins the pairs without URL encoding, e.g. "name=a&age=3".
	 */
	public static String getValueParamsLog(Class<?> clazz, Object object) {
		HashMap<String, Object> data = ReflectHelper.getValuesHash(clazz, object);
		List<String> strs = new ArrayList<String>();
		Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			Object value = entry.getValue();
			if (value instanceof File) {
				strs.add(entry.getKey() + "=[FILE]");
			} else {
				strs.add(entry.getKey() + "=" + String.valueOf(value));
			}
		}
		return TextUtils.join("&", strs);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap<String, Object> getValuesHash(Class<?> clazz, Object object) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (!object.equals(null)) {
			// getFields returns only public fields, inherited ones included, so non-public fields
			// are never sent.
			Field[] field = clazz.getFields();
			for (Field f : field) {
				Object value;
				try {
					value = f.get(object);
					if (value != null) {
						if (value.getClass().isArray()) {
							// null elements are skipped and do not consume an index
							int index = 0;
							for (int i = 0; i < Array.getLength(value); i++) {
								Object itemobj = Array.get(value, i);
								if (itemobj != null) {
									putField(result, f,
											 itemobj, (index++));
								}
							}
						} else {
							putField(result, f,
									value, -1);
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@SuppressLint("SimpleDateFormat")
	private static void putField(HashMap<String, Object> result, Field f,
			Object value, int index) {
		String keyname = f.getName();
		// An index of -1 marks a non-array value, so the name stays bare; a field tags with index
		// 2 becomes "tags[2]".
		if (index >= 0) {
			keyname = keyname + "[" + index + "]";
		}
		if (value instanceof File) {
			result.put(keyname, value);
		} else if (value instanceof Date) {
			result.put(keyname, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(value));
		} else if (value instanceof String) {
			result.put(keyname, value);
		} else if (value instanceof INullAble) {

			INullAble o = (INullAble) value;

			Object nullvalue = o.getNullAbleValue();
			if (nullvalue != null) {
				// The unwrapped value keeps the same name and index, and a null inner value drops
				// the entry entirely.
				putField(result, f,
						nullvalue, index);
			}
		} else if (value instanceof Integer || value instanceof Double
				|| value instanceof Float || value instanceof Boolean
				|| value instanceof BigDecimal || value instanceof Long
				|| value instanceof Short || value instanceof Byte
				|| value instanceof Character) {
			// Boxed numbers, booleans and characters are stored as text, e.g. 1.5 becomes "1.5".
			result.put(keyname, String.valueOf(value));
		} else if (!value.getClass().isPrimitive()) {
			// nested object: flatten its public fields as "keyname.field"
			HashMap<String, Object> data = ReflectHelper.getValuesHash(value.getClass(),
					value);
			// Prefixes each nested key with this field's name, e.g. field address with public
			// field city gives "address.city". Deeper nesting and nested arrays compound the
			// prefix, as in "address.lines[0]".
			Iterator<Map.Entry<String, Object>> iter = data.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				Object subvalue = entry.getValue();
				result.put(keyname + "." + entry.getKey(), subvalue);
			}
		} else {
			result.put(keyname, String.valueOf(value));
		}
	}
}
