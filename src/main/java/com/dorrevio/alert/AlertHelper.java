/*
 * Shows toasts on the stored context: tip(txt) uses the long duration, and tip(txt, time) passes
 * the given duration through.
 */
package com.dorrevio.alert;

import android.content.Context;
import android.widget.Toast;

public class AlertHelper {

	private Context mContext;
	public AlertHelper(Context context){
		mContext=context;
	}
	public void tip(String txt) {
		Toast.makeText(mContext, txt, Toast.LENGTH_LONG).show();
	}

	public void tip(String txt, int time) {
		Toast.makeText(mContext, txt, time).show();
	}

}
