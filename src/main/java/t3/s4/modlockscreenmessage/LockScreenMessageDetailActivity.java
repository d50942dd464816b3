/*
 * Shows a lock-screen message passed as the "msg" extra. Its Title goes in the action bar when one
 * exists, and its Content is rendered as UTF-8 HTML in the WebView. Without the extra the activity
 * finishes.
 */
package t3.s4.modlockscreenmessage;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevio.activity.HybtActivity;

import t3.s4.R;

public class LockScreenMessageDetailActivity extends HybtActivity {
	LockScreenMessage msg = null;
	WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_message_detail);

		webView1 = (WebView) findViewById(R.id.webView1);
	}

	@Override
	public void onStart() {
		super.onStart();

		Intent intent = getIntent();
		if (intent.hasExtra("msg")) {
			msg = (LockScreenMessage) intent.getSerializableExtra("msg");

			// Exact comparison: setHomeToFinish runs only when NEW_TASK is the intent's only flag,
			// as set on the notification-click path.
			if (intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
				setHomeToFinish();
			}

			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(msg.Title);
			}

			WebSettings settings = webView1.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			webView1.loadDataWithBaseURL(null, msg.Content, "text/html",
					"UTF-8", null);
		} else {
			finish();
		}
	}
}
