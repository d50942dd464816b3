package com.dorrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image that serves as a button on the home tiles and the login screen. It is declared in
 * layouts; clicks come through the usual click listener.
 */
public class FlipImageView extends ImageView {
	public FlipImageView(Context context) {
		super(context);
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
