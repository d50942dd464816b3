/*
 * A coupon row view that inflates item_coupons into itself, and render fills it from the current
 * ApiCoupon. The constructor renders once. SetMsg only swaps the coupon, so a reused row also
 * needs a render call before it shows new data.
 */
package com.t3.s4.qingweiford.index;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.tx.ibusiness.s4.ag16.R;

public class YouhuiItem extends RelativeLayout {

	private ApiCoupon coupon;
	private View view;
	private int index=-1;
	private Context mContext;

	private BitmapDisplayConfig mDisplayConfig;
	private BitmapUtils mBitmapUtils;

	public YouhuiItem(Context context, ApiCoupon coupon, BitmapUtils bitmapUtils, BitmapDisplayConfig bigPicDisplayConfig) {
		super(context);
		this.mContext=context;
		this.coupon=coupon;
		mBitmapUtils=bitmapUtils;
		mDisplayConfig=bigPicDisplayConfig;
		view = LayoutInflater.from(context).inflate(R.layout.item_coupons, this);
		render();
	}

	public void SetMsg(ApiCoupon coupon){
		this.coupon=coupon;
	}


	public void render(){
		final ImageView image=(ImageView) findViewById(R.id.ico_img);
		// inflate with this as the parent returns this, so view.findViewById and findViewById
		// search the same tree.
		final RelativeLayout ico_No=(RelativeLayout) view.findViewById(R.id.ico_No);
		final TextView No=(TextView) view.findViewById(R.id.No);
		final TextView title=(TextView) view.findViewById(com.dorrevio.R.id.title);
		title.setText(coupon.Title);
		final TextView datetime=(TextView) view.findViewById(R.id.datetime);
		datetime.setText("有效期:"+Dateutil.ConverToStringCHS(coupon.ExpiryDate));
		// These are reset on every render, so a label hidden by an unknown status on a reused row
		// becomes visible again.
		get_ico_fenjie().setVisibility(View.GONE);
		get_status().setVisibility(View.GONE);
		get_user_temp().setVisibility(View.VISIBLE);
		// Status 0 uses the action bar color, 1 and 2 use red, and any other value hides the
		// label.
		if(coupon.Status==0){
			get_user_temp().setText("未使用");
			get_user_temp().setTextColor(getContext().getResources().getColor(t3.s4.R.color.actionbar_bg));
		}else if(coupon.Status==1){
			get_user_temp().setText("已使用");
			get_user_temp().setTextColor(Color.RED);
		}else if(coupon.Status==2){
			get_user_temp().setText("已过期");
			get_user_temp().setTextColor(Color.RED);
		}else{
			get_user_temp().setVisibility(View.GONE);
		}

		// An empty code hides the whole ico_No container, not just its text.
		if(TextUtils.isEmpty(coupon.Code)){
			ico_No.setVisibility(View.GONE);
		}else{
			No.setText("编码："+coupon.Code);
			ico_No.setVisibility(View.VISIBLE);
		}

		// Without an image path the allcoupon block is hidden. Otherwise the image loads
		// asynchronously and is center-cropped.
		if(TextUtils.isEmpty(coupon.ImagePath)){
			view.findViewById(R.id.allcoupon).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.allcoupon).setVisibility(View.VISIBLE);
			mBitmapUtils.display(image, coupon.ImagePath ,mDisplayConfig);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

	}

	private TextView get_user_temp(){
		return (TextView) findViewById(R.id.user_temp);
	}

	private TextView get_status(){
		return (TextView) findViewById(R.id.status);
	}

	private View get_ico_fenjie(){
		return findViewById(R.id.ico_fenjie);
	}

}
