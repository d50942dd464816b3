// Stand-in for xUtils 2's @OnClick, written from this app's callers: marks a method taking the
// clicked view that ViewUtils.inject binds to clicks on the view of the given id.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int value();
}
