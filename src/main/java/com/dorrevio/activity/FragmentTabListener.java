/*
 * Maps each registered tab to a fragment and swaps fragments into one container view as tabs
 * change. addItem records the pair and makes this object the tab's listener. Selecting a tab
 * replaces the container's content with its fragment and then notifies the optional callback.
 * Unselecting a tab removes its fragment in the same transaction.
 */
package com.dorrevio.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import java.util.HashMap;

public class FragmentTabListener implements ActionBar.TabListener {
	 private HashMap<ActionBar.Tab,Fragment> map = new HashMap<ActionBar.Tab,Fragment>();
	 private int mContainerId;
	 private FragmentTabListenerCallback callback;
	 
	 public FragmentTabListener(int containerId){
		 this.mContainerId = containerId;
	 }
	 
	 /**
	  * Call this before the tab is added to the action bar, so that the listener and the map entry
	  * exist when the tab is first selected.
	  */
	 public void addItem(ActionBar.Tab tab,Fragment fragment){
		 map.put(tab,fragment);
		 tab.setTabListener(this);
	 }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment fragment = map.get(tab);
		ft.replace(mContainerId, fragment);
		if (callback!=null){
			callback.onTabSelected(tab,fragment);
		}
	} 

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(map.get(tab));
	}

	public void setCallback(FragmentTabListenerCallback callback) {
		this.callback = callback;
	}
}
