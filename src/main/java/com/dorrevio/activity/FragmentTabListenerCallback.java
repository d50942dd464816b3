/*
 * Notified by FragmentTabListener after a selected tab's fragment replacement is queued.
 */
package com.dorrevio.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

public interface FragmentTabListenerCallback {

	public void onTabSelected(ActionBar.Tab tab, Fragment fragment);
}
