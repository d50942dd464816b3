/*
 * Icon view that passes the rotate animation resource to setAnimation in each constructor and
 * shows a loading drawable, or a platform sync icon in layout preview.
 */
package com.dorrevio.view;

import android.content.Context;
import android.util.AttributeSet;

public class RotateLoadingView extends CenterIconView {

	public RotateLoadingView(Context context) {
		super(context);
		this.setAnimation(R.anim.rotate);
	}

	public RotateLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setAnimation(R.anim.rotate);
	}

	public RotateLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setAnimation(R.anim.rotate);
	}

	@Override
	protected int getDefatultRsid() {
		return isInEditMode()?android.R.drawable.ic_popup_sync: R.drawable.hybt_loading;
	}

}
