/*
 * Shows a paged list of push news messages, ten at a time, and opens a detail screen when one is
 * tapped. onCreate sizes the list images, wires the tap handler, then builds the adapter and
 * registers listener callbacks. Those callbacks disable the list during each page load or refresh,
 * then re-enable it and set the footer or an error view. A tap on an unread message marks it read,
 * saves it to the database and calls NotifyBackReaded before the detail screen opens. The inner
 * adapter fetches pages through the message manager and reuses MyMessageItem rows.
 */
package com.t3.s4.qingweiford.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.dispaly.DisplayHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.store.IDbProvider;
import com.dorrevio.view.ApiPageListAdapter;
import com.dorrevio.view.CenterIconView;
import com.dorrevio.view.PageListBaseAdapter;
import com.dorrevio.view.PageListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tx.ibusiness.s4.ag16.R;

import t3.s4.modmessage.GetNewsMessagesResponse;
import t3.s4.modmessage.MessageManager;
import t3.s4.modmessage.MyMessageItem;
import t3.s4.modmessage.PushMessage;

public class PushNews extends HybtActivity {


	PageListView vSwipeRefreshLayout;

	ListAdapter adapter;

	@DiInject
	MessageManager mMessageManager;

	@DiInject
	BitmapUtils bitmapUtils;

	BitmapDisplayConfig bigPicDisplayConfig;

	@DiInject
	ApplicationHelper mApplicationHelper;
	@DiInject
	IDbProvider mDbProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		// Images get a quarter of the screen width and a height of width divided by 0.618. For a
		// 1080 px wide screen, w is 270 and h is (int)(270 / 0.618), which is 436.
		int w = DisplayHelper.getDeviceWidth(this.getBaseContext()) / 4;
		int h = (int) (w / 0.618);
		// Limit the decoded bitmap size of the list images
		bigPicDisplayConfig = new BitmapDisplayConfig();
		final BitmapSize size = new BitmapSize(
				w, h);
		bigPicDisplayConfig.setBitmapMaxSize(size);

		vSwipeRefreshLayout = (PageListView) this.findViewById(R.id.pageListView1);
		vSwipeRefreshLayout.setDivider(null);

		vSwipeRefreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
				// adapter is assigned further down, but it is only read when a tap happens, so it
				// is already set by then.
				PushMessage message=(PushMessage)adapter.getItem(i);
				if(!message.IsRead){
					message.IsRead = true;
					((MyMessageItem)view).hideIcon();
					try {
						// A failed save is only printed; the in-memory flag stays set and the
						// notify call still runs.
						mDbProvider.getDbUtil().save(message);
					} catch (DbException e) {
						e.printStackTrace();
					}
					mMessageManager.NotifyBackReaded(message.PushMessageId,null);
				}

					// This runs for every tap, whether or not the message was already read.
					mMessageManager.onItemClicked(PushNews.this, message);

					Intent intent=new Intent();
					intent.setClass(PushNews.this, PushNewsDetails.class);
					intent.putExtra("PushMessageId", message.PushMessageId);
					intent.putExtra("backtolist", true);
					// PushNewsDetails reads this extra with getSerializableExtra, so PushMessage
					// has to stay Serializable.
					intent.putExtra("Message",message);
					startActivity(intent);

			}
		});
		adapter = new ListAdapter();
		adapter.setAdapterListener(new PageListBaseAdapter.PageListBaseAdapterListener() {
			@Override
			public void beforeLoadNext() {
				// The footer click is cleared so that a retry cannot start while a load is still
				// in progress.
				vSwipeRefreshLayout.setEnabled(false);
				vSwipeRefreshLayout.setFooterOnClick(null);
				vSwipeRefreshLayout.showFooter("正在加载下一页", true);
			}

			@Override
			public void loadNextSuccess() {
				LogUtils.d("loadNextSuccess");
				if (adapter.havaNext()) {
					vSwipeRefreshLayout.showFooter("加载更多", false);
				} else {
					vSwipeRefreshLayout.showFooter("没有更多了", false);
				}
				vSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			public void loadNextFail(Exception ex) {
				LogUtils.d("loadNextFail");
				vSwipeRefreshLayout.setEnabled(true);
				// If items are already shown, a failure adds a footer that retries loadNext on
				// click; if the list is empty, the whole list is replaced by a centered error
				// view.
				if (adapter.getCount() > 0) {
					vSwipeRefreshLayout.showFooter("加载失败，点击重试", false);
					vSwipeRefreshLayout.setFooterOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							adapter.loadNext();
						}
					});
				} else {
					CenterIconView view = new CenterIconView(PushNews.this);
					view.setText("加载失败");
					vSwipeRefreshLayout.setOtherView(view);
				}
			}

			@Override
			public void beforeRefresh() {

				vSwipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void refreshSuccess() {
				vSwipeRefreshLayout.setRefreshing(false);
				vSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			public void refreshFail(Exception ex) {
				vSwipeRefreshLayout.setRefreshing(false);
				vSwipeRefreshLayout.setEnabled(true);
				// A failed refresh keeps any items already listed and only shows the error view
				// when nothing is there.
				if (adapter.getCount() == 0) {
					CenterIconView view = new CenterIconView(PushNews.this);
					view.setText("加载失败");
					vSwipeRefreshLayout.setOtherView(view);
				}
			}
		});

		vSwipeRefreshLayout.setAdapter(adapter);
	}


	private class ListAdapter extends ApiPageListAdapter<PushMessage, GetNewsMessagesResponse> {
		public ListAdapter() {
			// This size reaches RequestData as pagesize.
			this.setPageSize(10);
			this.setApiDataProxy(new ApiDataProxy<GetNewsMessagesResponse>() {
				@Override
				public void RequestData(int page, int pagesize, IApiCallback<GetNewsMessagesResponse> callback) {
					mMessageManager.getNewsMessages(page,pagesize,null,callback);
				}
			});
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			PushMessage msg = (PushMessage) this.getItem(i);
			View result;
			// A null view means a new row, which renders itself in its constructor. A recycled row
			// must get setMessage and then render to show the new message.
			if (view == null) {
				result = new MyMessageItem(PushNews.this, msg, bitmapUtils, bigPicDisplayConfig);
			} else {
				MyMessageItem itemView = (MyMessageItem) view;
				itemView.setMessage(msg);
				itemView.render();
				result = view;
			}
			return result;
		}
		@Override
		public boolean isin(PushMessage item) {
			for (PushMessage i : this.getItems()) {
				if (i.PushMessageId == item.PushMessageId) {
					return true;
				}
			}
			return false;
		}
	}
}
