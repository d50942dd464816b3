/*
 * Shows one coupon passed in the launching intent under the extra key ApiCoupon: its image, title,
 * HTML description, expiry date, status and code. Each field is set only when present; otherwise
 * it is hidden or left as laid out.
 */
package com.t3.s4.qingweiford.index;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.di.DiInject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.tx.ibusiness.s4.ag16.R;

import t3.s4.widgets.ViewHelpers;

public class ActivityCouponsDetails extends HybtActivity {

	@DiInject
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_details);
		init();
	}

	private void init() {
		ImageView roundangel = (ImageView) findViewById(R.id.RoundAngle);
		TextView title = (TextView) findViewById(com.dorrevio.R.id.title);
		TextView code = (TextView) findViewById(R.id.code);
		TextView status = (TextView) findViewById(R.id.status);
		TextView validity = (TextView) findViewById(R.id.validity);
		TextView Explain = (TextView) findViewById(R.id.Explain);

		// The caller must put a serializable ApiCoupon under this key; without it, coupon is null
		// and init throws at the first field read.
		ApiCoupon coupon = (ApiCoupon) getIntent().getSerializableExtra("ApiCoupon");
		// Full width and wrapped height, together with the centre crop set below, make the image
		// fill the row width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		roundangel.setLayoutParams(params);

		bitmapUtils.display(roundangel, coupon.ImagePath, bigPicDisplayConfig);
		ViewHelpers.getWindowWidth(this);
		roundangel.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if (!TextUtils.isEmpty(coupon.Title))
			title.setText(coupon.Title);
		// Content is parsed as HTML so any markup in it renders as styled text; empty content
		// hides the explanation view.
		if (!TextUtils.isEmpty(coupon.Content))
			Explain.setText(Html.fromHtml(coupon.Content));
		else
			Explain.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(coupon.ExpiryDate.toString()))
			validity.setText("有效期:" + Dateutil.ConverToStringCHS(coupon.ExpiryDate));
		else
			validity.setVisibility(View.GONE);
		// Status codes map 0 to unused, 1 to used and 2 to expired; any other value hides the
		// status view.
		if (coupon.Status == 0)
			status.setText("未使用");
		else if (coupon.Status == 1)
			status.setText("已使用");
		else if (coupon.Status == 2)
			status.setText("已过期");
		else
			status.setVisibility(View.GONE);
		// An empty or null code hides the code view instead of showing a bare label.
		if (TextUtils.isEmpty(coupon.Code))
			code.setVisibility(View.GONE);
		else
			code.setText("编码：" + coupon.Code);
	}
}
