/*
 * List row view for one PushMessage: it shows an optional thumbnail, a title, plain text taken
 * from the HTML content, the date, and an unread marker. The view is inflated once and re-rendered
 * when the adapter recycles it.
 */
package t3.s4.modmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.format.HtmlUtil;
import com.dorrevio.format.StringHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import t3.s4.R;

public class MyMessageItem extends RelativeLayout {
	private Context mContext;
	private View view;
	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig mDisplayConfig;
	private TextView vTitle;
	private TextView vTime;
	private TextView vContent;
	private ImageView vImage;

	private int index = -1;

	public MyMessageItem(Context context, PushMessage message,
			BitmapUtils bitmapUtils, BitmapDisplayConfig displayConfig) {
		super(context);
		mContext = context;
		mMessage = message;
		mBitmapUtils = bitmapUtils;
		mDisplayConfig = displayConfig;

		// Inflating with this as root attaches the layout directly under the row, so later lookups
		// search this one tree.
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_mymessage_haveimg, this);

		render();
	}

	/**
	 * Only swaps the message; the caller must call render afterwards, as the adapter does.
	 */
	public void setMessage(PushMessage message){
		mMessage=message;
	}

	/**
	 * Hides the same marker that render shows for unread messages, so a click can clear it without
	 * a full re-render.
	 */
	public void hideIcon() {
		view.findViewById(R.id.show_line).setVisibility(View.GONE);
	}

	private PushMessage mMessage;

	public void render() {
		// isEmpty covers both null and an empty URL; the whole left image area is hidden so rows
		// without a picture lose the space.
		if (TextUtils.isEmpty(mMessage.ImageFileUrl)) {
			view.findViewById(R.id.left).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.left).setVisibility(View.VISIBLE);
			mBitmapUtils.display((ImageView) view.findViewById(R.id.img),
					mMessage.ImageFileUrl, mDisplayConfig);
		}
		// The unread marker is shown only when IsRead is false; every render sets it explicitly,
		// so a recycled row never keeps the previous message's state.
		if (mMessage.IsRead) {
			view.findViewById(R.id.show_line).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.show_line).setVisibility(View.VISIBLE);
		}
		((TextView) view.findViewById(R.id.textTitle)).setText(mMessage.Title);
		((TextView) view.findViewById(R.id.textContent)).setText(HtmlUtil
				.getTextFromHtml(mMessage.Content));
		((TextView) view.findViewById(R.id.text_time))
				.setText(StringHelper.formatDateYYYYMMDD(mMessage.Date));
	}
}
