// Stand-in for xUtils 2's DefaultBitmapLoadCallBack, written from this app's callers: what
// BitmapUtils.display does on the main thread when an image has loaded or failed. The views it
// is given are ImageViews.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> {

	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		((ImageView) container).setImageBitmap(bitmap);
	}

	/**
	 * drawable is the config's load-failed drawable; when there is none the view is left as is.
	 */
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		if (drawable != null) {
			((ImageView) container).setImageDrawable(drawable);
		}
	}
}
