// Stand-in for xUtils 2's ViewUtils, written from this app's callers: fills @ViewInject fields and
// binds @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Looks at the fields and methods, of any visibility, declared by the handler's class and its
 * superclasses up to the first android.* class. An @OnClick method takes the clicked view (any
 * View subclass) as its one parameter; one whose view is not in the layout is not bound.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		injectFrom(activity, activity);
	}

	/**
	 * Views are looked up under view, e.g. a fragment's inflated layout.
	 */
	public static void inject(Object handler, View view) {
		injectFrom(handler, view);
	}

	private static void injectFrom(final Object handler, Object root) {
		for (Class<?> type = handler.getClass(); type != Object.class && !type.getName().startsWith("android."); type = type
				.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					field.setAccessible(true);
					try {
						field.set(handler, findViewById(root, viewInject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				View view = onClick == null ? null : findViewById(root, onClick.value());
				if (view != null) {
					method.setAccessible(true);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (InvocationTargetException e) {
								throw new RuntimeException(e.getCause());
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}

	private static View findViewById(Object root, int id) {
		if (root instanceof Activity) {
			return ((Activity) root).findViewById(id);
		}
		return ((View) root).findViewById(id);
	}
}
