/*
 * Shows one type of inquiry conversation as a list of sent and received message bubbles, loaded
 * from local storage five records at a time. Paging walks backwards through record ids: currentno
 * holds the lowest id shown so far, each load asks InquiryManager for records below it, and the
 * clickable header stays visible only while older records exist. The host passes broadcast intents
 * to onReceive, which adds new or unread records or marks a record failed. After each change the
 * ListView is resized to the full height of its rows, because it sits inside a ScrollView.
 */
package com.t3.s4.qingweiford.editfuction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrevio.activity.HybtFragment;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.di.DiUtils;
import com.dorrevio.dispaly.DisplayHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tx.ibusiness.s4.ag16.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InquiryFragment extends HybtFragment {
	@ViewInject(R.id.listView1)
	private ListView listView;
	/**
	 * Built once in onCreate over _records and reused by every view this fragment creates, so
	 * loaded records outlive a view rebuild.
	 */
	ListAdapter adapter;
	private int _type;
	/**
	 * For the framework, which recreates the fragment with its saved arguments.
	 */
	public InquiryFragment(){
		super();
	}
	/**
	 * Also stores the type under "type" in the arguments, because onCreate reads _type back from
	 * there and not from the field.
	 */
	public InquiryFragment(int type){
		super();
		_type=type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	private View header;
	private TextView headerText;

	private List<InquiryRecord> _records = new ArrayList<InquiryRecord>();

	/**
	 * Lowest record id loaded so far and the exclusive upper bound for the next page;
	 * Integer.MAX_VALUE means nothing is loaded yet, so the first page gets the newest records.
	 */
	private int currentno = Integer.MAX_VALUE;
	private long total = 0;

	@DiInject
	BitmapUtils bitmapUtils;
	
	@DiInject
	BitmapDisplayConfig bigPicDisplayConfig;
	
	@DiInject
	InquiryManager inmanager;

	@DiInject 
	ApplicationHelper applicationHelper;
	
	private int pagesize = 5;

	/**
	 * Set for the length of loadnexpage; a call made while it is set does nothing.
	 */
	private static int STATE_NORMAL = 0;
	private static int STATE_REQUESTING = 1;
	@ViewInject(R.id.scrollView1)
	private ScrollView scrollView;
	private int state = STATE_NORMAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_type=getArguments().getInt("type");
		DiUtils.inject(this);
		// The injected image helpers are replaced here by instances tied to this activity.
		bitmapUtils = new BitmapUtils(getActivity());
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// Images are decoded at no more than a quarter of the screen width and height, and RGB_565
		// above stores two bytes per pixel instead of four.
		BitmapSize size=new BitmapSize(DisplayHelper.getDeviceWidth(getActivity())/4, DisplayHelper.getDeviceHeight(getActivity())/4);
		bigPicDisplayConfig.setBitmapMaxSize(size);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(
				android.R.drawable.ic_menu_gallery);
		bigPicDisplayConfig.setLoadFailedDrawable(bitmapDrawable);
		
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = inflater.inflate(R.layout.part_inquiryheader,
				null);
		// The header is the button that loads older messages.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadnexpage();
			}
		});
		adapter = new ListAdapter(_records);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inquiryfragment, container, false);
		// A header kept from an earlier view of this fragment still belongs to that view's list.
		if (header.getParent() != null)
			((ViewGroup) header.getParent()).removeViewInLayout(header);
		ViewUtils.inject(this, view);
		// Once a header is added, listView.getAdapter() returns a wrapper whose count includes the
		// header row, and setListViewHeightBasedOnChildren measures that row too.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		// Resets the paging cursor but keeps the adapter's records; the first page is added again
		// and duplicate ids are skipped by ListAdapter.add.
		init(view);
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	 
	/**
	 * Shows the header only while a stored record of this type has an id below currentno.
	 */
	private void checkHavaMore() {
		if (inmanager.havaMore(_type,currentno)) {
			header.setVisibility(View.VISIBLE);
		}
		else {
			header.setVisibility(View.GONE);
		}
	}

	private void init(View view) {
		state = STATE_NORMAL;
		currentno = Integer.MAX_VALUE;
		total = 0;

		loadnexpage();
	}

	/**
	 * Copies the stored count for this type into total and keeps the old value when the count is
	 * 0.
	 */
	private void loadCount() {
		long count=inmanager.getCountfromtype(_type);
		LogUtils.d("type:"+_type+",count:"+count);
		if(count!=0)
		total=count;
	}
	

	/**
	 * Loads one page of older records, adds them, lowers currentno to the smallest id it receives
	 * and resizes the list. Example with stored ids 1 to 12: the first call adds 12 to 8 and
	 * leaves currentno at 8; the next adds 7 to 3; the third adds 2 and 1, and then the header is
	 * hidden.
	 */
	private void loadnexpage() {
		if (state != STATE_REQUESTING) {
			state = STATE_REQUESTING;
			loadCount();
			List<InquiryRecord> records = inmanager.getLocalInquirys(currentno,
						pagesize,_type);
			LogUtils.d("type:"+_type+",recordscount:"+records.size());
			if(records!=null && records.size()>0)
			{
				for (InquiryRecord record : records) {
					adapter.add(record);
					if (record.getId() < currentno) {
						currentno = record.getId();
					}
				}
			}
			adapter.notifyDataSetChanged();
			checkHavaMore();
			this.setListViewHeightBasedOnChildren(listView);
			state = STATE_NORMAL;
		}

	}
	
	/**
	 * Each row is measured with an unspecified spec, so it reports its natural height. Example:
	 * three rows of 100 px with a 2 px divider give 300 + 50 + 2 × 2 = 354 px.
	 */
	public synchronized void setListViewHeightBasedOnChildren(ListView listView) {
		android.widget.ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + 50
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * Does nothing while the fragment is not attached to an activity.
	 */
	public void recacleHeight() {
		if(this.isAdded())
		setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * The action is compared with each action name after it passes through getUqIntent, the same
	 * call InquiryManager uses when it sends the broadcast.
	 */
	public void onReceive(Intent intent) {
		if(!this.isAdded())
		{
			return;
		}
		if (intent.getAction().equals(applicationHelper.getUqIntent(InquiryManager.Intent_NewSendInquiry))) {
			// The record is read back from storage and used only if it belongs to this fragment's
			// type; other types are ignored.
			int recordid = intent.getIntExtra("recordid",0);
			InquiryRecord record = inmanager.getInquiryRecord(recordid);
			if(record!=null && record.Type==_type)
			{
				adapter.add(record);
				if (record.getId() < currentno) {
					currentno = record.getId();
				}
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(listView);
			}
		} else if (intent.getAction().equals(applicationHelper.getUqIntent(InquiryManager.Intent_SendFail))) {
			int recordid = intent.getIntExtra("recordid",0);
			InquiryRecord record = inmanager.getInquiryRecord(recordid);
			if(record!=null && record.Type==_type)
			{
				// Marks only the copy already in the adapter; nothing happens if that id has not
				// been loaded.
				adapter.failItem(recordid);
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(listView);
			}
		}
		else if (intent.getAction().equals(applicationHelper.getUqIntent(InquiryManager.Intent_ReceviceNewSendInquiry)))
		{
			// Unread records are added and then marked read in storage, so a later broadcast does
			// not add them again.
			List<InquiryRecord> records= inmanager.getNoReadInquirys(_type);
			if(records==null || records.size()==0)
			{
				return;
			}
			for (InquiryRecord record : records) {
				adapter.add(record);
				if (record.getId() < currentno) {
					currentno = record.getId();
				}
			}
			adapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(listView);
			inmanager.setReaded(_type);
		}
	}
	
	/**
	 * Shares the fragment's _records list, so every add, sort and failure mark changes the list
	 * the fragment paged into.
	 */
	private class ListAdapter extends BaseAdapter {
		private List<InquiryRecord> _records;
		public ListAdapter(List<InquiryRecord> records) {
			_records = records;
		}

		/**
		 * Records that are null or whose id is already in the list are skipped, but the list is
		 * sorted on every call, with the order set by InquiryRecord's compareTo.
		 */
		public void add(InquiryRecord record) {
			if (record != null && !isin(record.getId())) {
				_records.add(record);
			}
			Collections.sort(_records);
		}

		public void clear() {
			this._records.clear();
		}

		/**
		 * Linear scan by id, so each add costs time in proportion to the list length.
		 */
		private boolean isin(int id) {
			boolean result = false;
			for (InquiryRecord record : _records) {
				if (record.getId()==id) {
					result = true;
					break;
				}
			}
			return result;

		}

		@Override
		public int getCount() {
			return _records.size();
		}

		@Override
		public Object getItem(int position) {
			return _records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void failItem(int  recordid) {
			for (InquiryRecord record : _records) {
				if (record.getId()==recordid) {
					record.SenderState=InquiryRecord.SenderState_SendFail;
					break;
				}
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.part_inquiryitem,
						parent, false);
			}
			
			View layoutMeWarp = view.findViewById(R.id.layoutMeWarp);
			TextView textViewDateme = (TextView) view.findViewById(R.id.textViewDateme);
			TextView textViewTextme = (TextView) view.findViewById(R.id.textViewTextme);
			ImageView imageViewMeSend = (ImageView) view.findViewById(R.id.imageViewMeSend);
			
			View layoutServerWarp = view.findViewById(R.id.layoutServerWarp);
			TextView textViewDateServer = (TextView) view.findViewById(R.id.textViewDateServer);
			TextView textViewTextServer = (TextView) view.findViewById(R.id.textViewTextServer);

			InquiryRecord record = (InquiryRecord) getItem(position);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(record.Sender==InquiryRecord.Sender_Me)
			{
				layoutServerWarp.setVisibility(View.GONE);
				layoutMeWarp.setVisibility(View.VISIBLE);
				textViewDateme.setText(df.format(record.DateTime));
				if(record.SenderState==InquiryRecord.SenderState_SendFail)
				{
					// A failed text message shows its content with the failure marker, and a
					// failed image message shows only the marker.
					if(TextUtils.isEmpty(record.Image))
					{
						textViewTextme.setText(record.Content+"(发送失败)");
						textViewTextme.setVisibility(View.VISIBLE);
					}
					else
					{
						textViewTextme.setText("(发送失败)");
						textViewTextme.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(TextUtils.isEmpty(record.Image))
					{
						textViewTextme.setText(record.Content);
						textViewTextme.setVisibility(View.VISIBLE);
					}
					else
					{
						textViewTextme.setText("");
						textViewTextme.setVisibility(View.GONE);
					}
				}
				// The image loads asynchronously through bitmapUtils with the quarter-screen
				// config, and the gallery icon is shown if it fails.
				if(TextUtils.isEmpty(record.Image))
				{
					imageViewMeSend.setVisibility(View.GONE);
				}
				else
				{
					imageViewMeSend.setVisibility(View.VISIBLE);
					bitmapUtils.display(imageViewMeSend, record.Image, bigPicDisplayConfig);
				}
			}
			else
			{
				layoutServerWarp.setVisibility(View.VISIBLE);
				layoutMeWarp.setVisibility(View.GONE);
				textViewTextServer.setText(record.Content);
				textViewDateServer.setText(df.format(record.DateTime));
			}
			return view;
		}

	}
	
	/**
	 * Both overrides pass straight to the default load-complete and load-failed behavior.
	 */
	class T3DefaultBitmapLoadCallBack<T extends View> extends
			DefaultBitmapLoadCallBack<T> {

		@Override
		public void onLoadCompleted(T container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
		}

		@Override
		public void onLoadFailed(T container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
		}
	}
}
