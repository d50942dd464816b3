/*
 * Static settings shared across the process: the Application, a parent PicoContainer and the
 * ActivityLazyBehavior that HybtActivity reads in onCreate. HybtActivity calls that behavior
 * without a null check, so setActivityLazyBehavior must run before any HybtActivity is created.
 */
package com.dorrevio;

import android.app.Application;

import com.dorrevio.activity.ActivityLazyBehavior;

import org.picocontainer.DefaultPicoContainer;

public class LazySetting {
	
	private static Application application;

	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application _application) {
		application = _application;
	}

	
	private static DefaultPicoContainer diContainer;

	public static DefaultPicoContainer getDiContainer() {
		// Each call returns a new child container whose parent is the stored one. Components a
		// caller adds stay in its own child, while lookups still fall through to the shared
		// parent.
		return new DefaultPicoContainer(diContainer);
	}

	public static void setDiContainer(DefaultPicoContainer diContainer) {
		LazySetting.diContainer = diContainer;
	}
	
	private static ActivityLazyBehavior activityLazyBehavior;

	public static ActivityLazyBehavior getActivityLazyBehavior() {
		return activityLazyBehavior;
	}

	public static void setActivityLazyBehavior(
			ActivityLazyBehavior hybtActivityLazyBehavior) {
		LazySetting.activityLazyBehavior = hybtActivityLazyBehavior;
	}
	
	
}
