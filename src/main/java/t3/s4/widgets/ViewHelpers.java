package t3.s4.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ViewHelpers {

	/**
	 * Converts dp to pixels, rounded: 140 dp at density 3.0 gives 420.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Width in pixels of the display the activity's window is on.
	 */
	public static int getWindowWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
