/*
 * Hooks that HybtActivity calls around onCreate, onStart, both setContentView overloads, onPause,
 * onResume and onDestroy. The "-ing" method runs before the superclass call and the "-ed" method
 * runs after it.
 */
package com.dorrevio.activity;

import android.app.Activity;

public interface ActivityLazyBehavior {

	public abstract void onCreating(Activity ha);

	public abstract void onCreated(Activity ha);

	public abstract void onStarting(Activity ha);

	public abstract void onStarted(Activity ha);

	public abstract void setContentViewing(Activity ha);

	public abstract void setContentViewed(Activity ha);

	public abstract void onPauseing(Activity ha);

	public abstract void onPaused(Activity ha);

	public abstract void onDestroying(Activity ha);

	public abstract void onDestroyed(Activity ha);

	public abstract void onResumeing(Activity ha);

	public abstract void onResumed(Activity ha);

}
