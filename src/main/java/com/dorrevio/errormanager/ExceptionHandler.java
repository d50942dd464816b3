/*
 * Sends a caught Throwable to a handler registered for its class. An exact class match is tried
 * first. Failing that, the first registered supertype met while iterating the map is used. Failing
 * that, the default handler runs if one is set.
 */
package com.dorrevio.errormanager;

import java.util.HashMap;
import java.util.Map;

public class ExceptionHandler {

	private HashMap<Class<?>, ExceptionRunnable> handlermap = new HashMap<Class<?>, ExceptionRunnable>();
	private ExceptionRunnable defaultHandler = null;

	/**
	 * 异常处理方法
	 * 
	 * @param exception
	 *            异常
	 */
	public void handler(Throwable exception) {
		// HashMap order is unspecified, so if both IOException and Exception are registered, which
		// one handles a FileNotFoundException is not fixed.
		if (!handlermap.containsKey(exception.getClass())) {
			for (Map.Entry<Class<?>, ExceptionRunnable> item : handlermap
					.entrySet()) {
				if (item.getKey().isInstance(exception)) {
					item.getValue().handler(exception);
					return;
				}
			}
			// With no match and no default handler, the exception is dropped silently.
			if (defaultHandler != null)
				defaultHandler.handler(exception);
			return;
		}
		handlermap.get(exception.getClass()).handler(exception);
	}

	/**
	 * 注册异常
	 * 
	 * @param exception
	 *            异常类型
	 * @param runnable
	 *            异常运行
	 */
	public void registerHandler(Class<?> exception, ExceptionRunnable runnable) {
		handlermap.put(exception, runnable);
	}

	/**
	 * 注册默认异常处理事件
	 * 
	 * @param runnable
	 *            异常运行
	 */
	public void registerDefaultHandler(ExceptionRunnable runnable) {
		defaultHandler = runnable;
	}
}
