/*
 * Returns the device screen width or height in pixels by passing the given view's context to
 * DisplayHelper.
 */
package com.dorrevio.databind;

import android.view.View;

import com.dorrevio.dispaly.DisplayHelper;

public class BindUtils {
	public int getDeviceWidthPixels(View view){
		return DisplayHelper.getDeviceWidthPixels(view.getContext());
	}
	public int getDeviceHeightPixels(View view){
		return DisplayHelper.getDeviceHeightPixels(view.getContext());
	}
}
