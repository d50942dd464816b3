package com.dorrevio.dispaly;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen, status bar and action bar sizes. Every size is in pixels.
 */
public class DisplayHelper {

	/**
	 * Metrics of the default display, read through the window manager.
	 */
	private static DisplayMetrics getWindowMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Width of the default display, for example 1080.
	 */
	public static int getDeviceWidth(Context context) {
		return getWindowMetrics(context).widthPixels;
	}

	/**
	 * Height of the default display, for example 1920.
	 */
	public static int getDeviceHeight(Context context) {
		return getWindowMetrics(context).heightPixels;
	}

	/**
	 * Screen width from the context's resources.
	 */
	public static int getDeviceWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Screen height from the context's resources.
	 */
	public static int getDeviceHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Measures the view with no size limit and returns the height it asks for. This works before
	 * the view has been laid out, and sets the view's measured size as a side effect.
	 */
	public static int getViewMeasuredHeight(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/**
	 * True when the window hides the status bar.
	 */
	public static boolean isFullScreen(Window window) {
		int flags = window.getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * The platform's status_bar_height dimension, or 0 if the platform has none.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * The theme's actionBarSize, appcompat's attribute first and the platform's after it, or 0
	 * if the theme sets neither.
	 */
	public static int getActionBarHeight(Context context) {
		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(
				android.support.v7.appcompat.R.attr.actionBarSize, tv, true)
				|| context.getTheme().resolveAttribute(
						android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimensionPixelSize(tv.data, context
					.getResources().getDisplayMetrics());
		}
		return 0;
	}
}
