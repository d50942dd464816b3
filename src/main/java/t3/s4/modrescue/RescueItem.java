/*
 * Shows one Rescue as a list row: licence plate, contact, phone, breakdown date, rescue time,
 * reply text and a status icon. setRescue may be called again on a recycled row, and it sets the
 * visibility of every optional line on each call, so values from the previous record do not
 * remain. The index field starts at -1, and only a value above 0 set through setIndex hides the
 * second time icon.
 */
package t3.s4.modrescue;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import t3.s4.R;

public class RescueItem extends RelativeLayout{

	private int index = -1;
	private Context mContext;

	public RescueItem(Context context) {
		super(context);
		mContext = context;
		render(context);
	}
	public RescueItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		render(context);
	}

	private View view;
	private void render(Context ctx){
		// Inflates straight into this layout, so the views looked up in setRescue are children of
		// this row.
		view = LayoutInflater.from(ctx).inflate(R.layout.item_rescue, this);
	}


	public void setRescue(final Rescue rescue){
	     //车牌号
		TextView LicensePlate = (TextView) view.findViewById(R.id.LicensePlate);
	    //联系人
		TextView Name = (TextView) view.findViewById(R.id.Name);
		//电话
		TextView Mobile = (TextView) view.findViewById(R.id.Mobile);
		//故障发生时间：
		TextView BreakdownDateTime = (TextView) view.findViewById(R.id.BreakdownDateTime);
		//处理救援时间
		TextView Rescuetime = (TextView) view.findViewById(R.id.Rescuetime);
		//处理信息
		TextView dealMsg = (TextView) view.findViewById(R.id.dealMsg);
		//处理信息图片
		ImageView deal_msg = (ImageView) view.findViewById(R.id.deal_msg);
		//处理标志
		ImageView deal_have = (ImageView) view.findViewById(R.id.deal_have);
		// A null or empty plate hides the line entirely rather than showing the label with nothing
		// after it.
		if(TextUtils.isEmpty(rescue.LicensePlate)){
			LicensePlate.setVisibility(View.GONE);
		}else{
			LicensePlate.setVisibility(View.VISIBLE);
			LicensePlate.setText("车牌号：" + rescue.LicensePlate);
		}
		if(TextUtils.isEmpty(rescue.Name)){
			Name.setVisibility(View.GONE);
		}else {
			Name.setVisibility(View.VISIBLE);
			Name.setText("联系人：" + rescue.Name);
		}
		if (!TextUtils.isEmpty(rescue.Mobile)){
			Mobile.setVisibility(View.VISIBLE);
			Mobile.setText("电话：" +rescue.Mobile);
		}else{
			Mobile.setVisibility(View.GONE);
		}
		SimpleDateFormat myFmtBreakdown = new SimpleDateFormat(
				"yyyy-MM-dd");
		// Only the day is shown for the breakdown; the time of day is dropped by the "yyyy-MM-dd"
		// pattern.
		BreakdownDateTime.setText(myFmtBreakdown.format(rescue.BreakdownDateTime));
		// Only processed records (Status 1) show the rescue time, down to the second; every other
		// status hides the line.
		if (rescue.Status==1){
			SimpleDateFormat myFmtBreakdownTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String newBreakdownTimeDatetime=myFmtBreakdownTime.format(rescue.Rescuetime);
			Rescuetime.setVisibility(View.VISIBLE);
			Rescuetime.setText("处理救援时间：" + newBreakdownTimeDatetime);
		}else{
			Rescuetime.setVisibility(View.GONE);
		}
		// The reply icon and the reply text are shown or hidden together, depending on whether a
		// reply is present.
		if(TextUtils.isEmpty(rescue.DealWithReplys)){
			deal_msg.setVisibility(View.GONE);
			dealMsg.setVisibility(View.GONE);
		}else {
			deal_msg.setVisibility(View.VISIBLE);
			dealMsg.setVisibility(View.VISIBLE);
			dealMsg.setText(rescue.DealWithReplys);
		}
		// Status values other than 0 and 1 leave the icon unchanged.
		if (rescue.Status==0){
			deal_have.setImageResource(R.drawable.deal_ing);
		}else if (rescue.Status==1){
			deal_have.setImageResource(R.drawable.deal_have_ing);
		}
		// With the default -1 or an index of 0 the icon's visibility is not touched, and this
		// branch only ever hides it.
		if (index > 0) {
			ImageView timeIcon = (ImageView) view
					.findViewById(R.id.ico_time_2);
			timeIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes effect at the next setRescue call, which is where index is read.
	 */
	public void setIndex(int index) {
		this .index = index;
	}
}
