/*
 * Placeholder view for a missing network connection, differing from its parent only in the default
 * icon.
 */
package com.dorrevio.view;

import android.content.Context;
import android.util.AttributeSet;

public class NoNetView extends CenterIconView {
    public NoNetView(Context context) {
        super(context);
    }

    public NoNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoNetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getDefatultRsid() {
        // The layout editor preview shows a platform icon instead of the project drawable.
        return isInEditMode()? android.R.drawable.sym_def_app_icon:R.drawable.hybt_wifi;
    }
}
