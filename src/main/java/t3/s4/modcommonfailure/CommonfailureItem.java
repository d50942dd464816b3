/*
 * List row that inflates item_commonfailure into itself and shows a fault's Title as HTML in a
 * WebView. dispatchTouchEvent returns false, so neither the row nor its WebView consumes touches,
 * and the list's own item handling receives the taps.
 */
package t3.s4.modcommonfailure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import t3.s4.R;

public class CommonfailureItem extends RelativeLayout {

	WebView mWebView;
	private View view;
	private int index = -1;
	private Context mContext;

	public CommonfailureItem(Context context) {
		super(context);
		this.mContext = context;
		render(context);
	}

	public CommonfailureItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		render(context);
	}

	private void render(Context context) {
		// inflate with this as root attaches the layout and returns this, so view is the row
		// itself.
		view = LayoutInflater.from(context).inflate(R.layout.item_commonfailure, this);
	}

	public void setFault(Commonfailure fault) {
		// The WebView is looked up on every bind. Making it non-focusable keeps it from taking
		// focus away from the list row.
		mWebView = (WebView) view.findViewById(R.id.content);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.loadDataWithBaseURL(null, fault.Title, "text/html",
				"UTF-8", null);
		mWebView.setFocusable(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
}
