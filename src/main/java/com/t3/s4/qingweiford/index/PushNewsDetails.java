/*
 * Shows one push message handed over by PushNews as the "Message" extra: its date, title, HTML
 * body and an optional image. onCreate sets the layout before init, because init looks up views
 * from that layout. Each Get_ helper calls findViewById again on every use.
 */
package com.t3.s4.qingweiford.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.di.DiInject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.tx.ibusiness.s4.ag16.R;

import java.text.SimpleDateFormat;

import t3.s4.modmessage.PushMessage;

public class PushNewsDetails extends HybtActivity {

	BitmapDisplayConfig bigPicDisplayConfig;
	@DiInject
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);

		init();
	}

	private void init(){
		bigPicDisplayConfig = new BitmapDisplayConfig();
		PushMessage msg =	(PushMessage) getIntent().getSerializableExtra("Message");
				// Uses a 24-hour pattern with seconds; the formatter is created for this one use.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Get_textTime().setText(formatter.format(msg.Date));
		Get_textTitle().setText(msg.Title);

		Get_webView().getSettings().setDefaultTextEncodingName("UTF-8") ;
		// The body is loaded as UTF-8 HTML with a null base URL.
		Get_webView().loadDataWithBaseURL(null,msg.Content,"text/html","UTF-8",null);

		// When there is no image URL, the image view is removed from the layout. Otherwise the
		// image loads asynchronously and the view is centered horizontally at its natural size.
		if(TextUtils.isEmpty(msg.ImageFileUrl)){
			Get_RoundAngle().setVisibility(View.GONE);
		}else {
				bitmapUtils.display(Get_RoundAngle(), msg.ImageFileUrl ,bigPicDisplayConfig);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_HORIZONTAL;
			Get_RoundAngle().setLayoutParams(params);
		}
	}

	
	private TextView Get_textTitle(){
		return	 (TextView) findViewById(R.id.textTitle);
	}
	private TextView Get_textTime(){
		return	 (TextView) findViewById(R.id.textTime);
	}
	private ImageView Get_RoundAngle(){
		return	 (ImageView) findViewById(R.id.RoundAngle);
	}
	private WebView Get_webView(){
		return	 (WebView) findViewById(R.id.webView1);
	}
}
