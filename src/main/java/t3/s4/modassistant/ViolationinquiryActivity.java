/*
 * Loads the violation query address stored in AssistantManager into a WebView, with JavaScript on
 * and zoom off. After each page loads, it runs script that removes the elements matching .foot.
 * For a logged-in user, that script also fills the licence plate and the last six frame-number
 * characters into two form fields, escaping both first. Link clicks load inside the same WebView.
 */
package t3.s4.modassistant;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.di.DiInject;
import com.dorrevio.view.MyWebChromeClient;

import t3.s4.R;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.UserInfoManager;

public class ViolationinquiryActivity extends HybtActivity {

	WebView wView;

	@DiInject
	SiteConfigManager csiteconfigmanager;

	@DiInject
	UserInfoManager mUserInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_inquiry);

		// init must run first because it assigns wView, which every line below uses.
		init();

		wView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		wView.getSettings().setSupportMultipleWindows(false);
		// 支持内容重新布局
		wView.getSettings().setUseWideViewPort(true);
		wView.getSettings().setLoadWithOverviewMode(true);
		wView.getSettings().setUseWideViewPort(true);
		// 支持javascript
		wView.getSettings().setJavaScriptEnabled(true);
		wView.getSettings().setAllowFileAccess(false);
		wView.getSettings().setBuiltInZoomControls(false);
		wView.getSettings().setSupportZoom(false);
		wView.getSettings().setLoadWithOverviewMode(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Density picks the default zoom: high, extra-high and TV use FAR, low uses CLOSE, and
		// medium or any other value uses MEDIUM.
		int mDensity = metrics.densityDpi;

		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			wView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			wView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			wView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			wView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			wView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			wView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}

		wView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		wView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

		wView.setWebChromeClient(new MyWebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// Activity和Webview根据加载程度决定进度条的进度大小

				setTitle("页面加载中,请稍等...");
				// The window's progress range is 0 to 10000, so page progress 50 becomes 5000.
				setProgress(progress * 100);

				// 加载完成后恢复标题
				if (progress == 100) {
					setTitle("违章查询");
				}

			}
		});

		wView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {// 页面完全加载完毕调用
				// Without a login, only the footer is removed and no fields are filled.
				if (!mUserInfoManager.isLogined()) {
					view.loadUrl("javascript:$('.foot').remove();");
				}
				else {

					String carNo = mUserInfoManager.getLocalUserInfo().LicensePlate;
					String carFrame = mUserInfoManager.getLocalUserInfo().FrameNO;

					// 车架号取后6位，不足6位时取全部
					String chejiahao = carFrame != null && carFrame.length() > 6 ? carFrame.substring(
							carFrame.length() - 6, carFrame.length()) : carFrame;

					// A 12-character frame number "ABC123456789" gives "456789". A null plate or
					// frame is written as an empty value by escapeJs.
					view.loadUrl("javascript:$('.foot').remove();$('#F_CARLICENCE').val('"
							+ escapeJs(carNo)
							+ "');$('#F_CARODENTIFIER').val('"
							+ escapeJs(chejiahao) + "');");
					super.onPageFinished(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the address here keeps navigation inside this
				// WebView.
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}
		});

		Log.e("URL", AssistantManager.getViolationQueryUrl());
		wView.loadUrl(AssistantManager.getViolationQueryUrl());

	}

	// 转义后放入JavaScript单引号字符串
	private static String escapeJs(String value) {
		// A null comes back empty, so no "null" text is put into the field.
		if (value == null) {
			return "";
		}
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. For example, O'B becomes O\'B inside the single-quoted script string.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private void init() {
		wView = (WebView) findViewById(R.id.webView1);

		LinearLayout incodeuserid = (LinearLayout) findViewById(R.id.incodeid_wzcx);
		LinearLayout incodepsw = (LinearLayout) findViewById(R.id.incodepsw_wzcx);

		// Both input rows in this layout are hidden; only the web page is used.
		incodepsw.setVisibility(View.GONE);
		incodeuserid.setVisibility(View.GONE);

	}

}
