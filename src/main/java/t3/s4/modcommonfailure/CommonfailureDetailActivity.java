/*
 * Shows one fault's Title and Content as HTML, each in its own WebView, reading the Commonfailure
 * passed under the extra "data". The views are looked up and loaded in onStart, so both pages
 * reload each time the activity comes back to the foreground.
 */
package t3.s4.modcommonfailure;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorrevio.activity.HybtActivity;

import t3.s4.R;

public class CommonfailureDetailActivity extends HybtActivity {
	WebView detailed_title;

	RelativeLayout vTitleWarp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonfailuredetail);
	}

	@Override
	protected void onStart() {
		super.onStart();
		init();
	}

	private void init() {
		vTitleWarp = (RelativeLayout) this.findViewById(R.id.title);
		detailed_title = (WebView) findViewById(R.id.detailed_title);
		WebView detailed = (WebView) findViewById(R.id.detailed);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the Serializable extra "data" put by CommonfailureActivity.
		Commonfailure cFault = (Commonfailure) bundle.get("data");
		detailed_title.getSettings().setDefaultTextEncodingName("UTF-8");
		detailed.getSettings().setDefaultTextEncodingName("UTF-8");
		// A null base URL loads the string as an HTML document with no origin, and UTF-8 is given
		// both here and in the settings.
		detailed_title.loadDataWithBaseURL(null, cFault.Title, "text/html",
				"UTF-8", null);
		detailed.loadDataWithBaseURL(null, cFault.Content, "text/html", "UTF-8",
				null);

		
	}

}
