/*
 * Inquiry screen with three action-bar tabs (complaint, consult, answers), each showing an
 * InquiryFragment built with type 0, 1 or 2; selecting a tab sets currentType, marks that type
 * read and swaps its fragment in. Text and camera photos are sent through InquiryManager with
 * currentType, and failures show a network-error toast. While the screen is resumed, a timer posts
 * message 1 every five seconds, so the handler polls unread items and has each fragment recompute
 * its height. A broadcast receiver passes each registered intent to all three fragments and, for
 * incoming inquiries, reruns checkNoread, which badges the tabs of other types that have unread
 * records.
 */
package com.t3.s4.qingweiford.editfuction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import t3.s4.general.StatusCodeErrorException;

public class InquiryActivity extends HybtActivity {

	@ViewInject(com.tx.ibusiness.s4.ag16.R.id.imageViewSendPhoto)
	private ImageView imageViewSendPhoto;

	@ViewInject(com.tx.ibusiness.s4.ag16.R.id.imageViewSendText)
	private ImageView imageViewSendText;

	@ViewInject(com.tx.ibusiness.s4.ag16.R.id.editText1)
	private EditText editText1;

	ActionBar.Tab tab_TS;
	ActionBar.Tab tab_ZX;
	ActionBar.Tab tab_DY;

	/**
	 * The fragments live as long as the activity, so the handler and receiver can reach them while
	 * they are detached.
	 */
	InquiryFragment F_zx;
	InquiryFragment F_answer;
	InquiryFragment F_ts;

	@DiInject
	InquiryManager manager;

	@DiInject
	ApplicationHelper applocationhelper;
	@DiInject
	ExceptionHandler mExceptionHandler;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	MyRecevier recevier;
	/**
	 * 0 is complaint, 1 consult and 2 answers; set in onTabSelected and used for sends and unread
	 * badges.
	 */
	private int currentType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.tx.ibusiness.s4.ag16.R.layout.activity_zixun);

		ViewUtils.inject(this);
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		tab_TS = getSupportActionBar().newTab().setText("投诉");
		tab_ZX = getSupportActionBar().newTab().setText("咨询");
		tab_DY = getSupportActionBar().newTab().setText("答疑");

		F_zx = new InquiryFragment(1);
		F_answer = new InquiryFragment(2);
		F_ts = new InquiryFragment(0);

		tab_TS.setTabListener(new MyTabListener(F_ts));

		tab_ZX.setTabListener(new MyTabListener(F_zx));
		tab_DY.setTabListener(new MyTabListener(F_answer));

		// Adding the first tab selects it, which fires onTabSelected, so currentType is 0 and type
		// 0 is marked read before checkNoread runs.
		getSupportActionBar().addTab(tab_TS);
		getSupportActionBar().addTab(tab_ZX);
		getSupportActionBar().addTab(tab_DY);

		regreceiver();

		checkNoread();
	}

	/**
	 * Created on the main thread, so the timer's posts run there. Message 1 polls and recomputes
	 * heights; 10, 11 and 12 badge the tab of type what minus 10.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				manager.GetNoReadInquirys();
				F_zx.recacleHeight();
				F_answer.recacleHeight();
				F_ts.recacleHeight();
			}
			else if (msg.what == 11) {
				tab_ZX.setIcon(R.drawable.nsdk_drawable_rg_ic_turn_tollgate);
			}
			else if (msg.what == 12) {
				tab_DY.setIcon(R.drawable.nsdk_drawable_rg_ic_turn_tollgate);
			}
			else if (msg.what == 10) {
				tab_TS.setIcon(R.drawable.nsdk_drawable_rg_ic_turn_tollgate);
			}
			super.handleMessage(msg);
		}
	};

	Timer timer = null;
	TimerTask task = null;

	/**
	 * onPause cancels both and sets them to null, so each resume builds a fresh pair, because a
	 * cancelled Timer cannot schedule again; the first tick comes after 1 s, then one every 5 s.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(timer==null)
		timer = new Timer();
		if(task==null)
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		timer.schedule(task, 1000, 5000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();
		task.cancel();
		timer = null;
		task = null;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recevier);
	}

	@OnClick(com.tx.ibusiness.s4.ag16.R.id.imageViewSendPhoto)
	public void sendPhoto(ImageView v) {
		// Without an output URI, the camera returns a small bitmap in the "data" extra, which
		// onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 创建文件名
			String name = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";

			Bundle bundle = data.getExtras();
			// 获取相机返回的数据，并转换为Bitmap图片格式
			Bitmap bitmap = (Bitmap) bundle.get("data");

			ApplicationHelper helper = new ApplicationHelper(this);

			String file = helper.getDataFilePath(name);
			File fFile = new File(file);
			helper.makdirs(file);
			try {
				// The JPEG is written at quality 100 and the stream closed before upload, so the
				// file is complete; if saving throws, a toast appears and no upload happens.
				FileOutputStream fout = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();

				// Uses currentType as it stands when the result comes back.
				manager.SendPhotoInquiry(fFile, currentType,
						new IApiCallback<ResponseBase>() {
							@Override
							public void onFailure(Exception ex) {
								ToastMsg();
							}

							@Override
							public void onSuccess(ResponseBase response) {
								// A status other than 1 goes through onFailure, so it shows the
								// same toast as a network failure.
								if (response.StatusCode != 1) {
									onFailure(new StatusCodeErrorException(
											response.StatusCode,
											response.StatusDescription));
								}
							}
						});

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@OnClick(com.tx.ibusiness.s4.ag16.R.id.imageViewSendText)
	public void sendText(ImageView v) {
		// Empty input is ignored; the field is cleared before the request, so a failed send
		// doesn't restore the text.
		final String msg = editText1.getText().toString();
		if (!TextUtils.isEmpty(msg)) {
			this.editText1.setText("");
			manager.SendTextInquiry(msg, currentType,
					new IApiCallback<ResponseBase>() {
						@Override
						public void onFailure(Exception ex) {
							ToastMsg();
						}

						@Override
						public void onSuccess(ResponseBase response) {
							if (response.StatusCode != 1) {
								onFailure(new StatusCodeErrorException(
										response.StatusCode,
										response.StatusDescription));
							}
						}
					});
		}

	}

	/**
	 * Inflates the tab layout with its title set and makes it fill its parent.
	 */
	private View getTitleView(String title) {
		View view = ((LayoutInflater) getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				com.tx.ibusiness.s4.ag16.R.layout.part_tabview, null);
		TextView titleview = (TextView) view.findViewById(com.tx.ibusiness.s4.ag16.R.id.tab_title);
		titleview.setText(title);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	class MyTabListener implements ActionBar.TabListener {
		private Fragment fragment;

		public MyTabListener(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab,
				FragmentTransaction ft) {

		}

		@Override
		public void onTabSelected(ActionBar.Tab tab,
				FragmentTransaction ft) {

			// The type is chosen by the tab text, so these strings must match the ones set in
			// onCreate.
			if (tab.getText().equals("咨询"))
				currentType = 1;
			else if (tab.getText().equals("答疑"))
				currentType = 2;
			else if (tab.getText().equals("投诉"))
				currentType = 0;
			// Marks the type read and clears the tab's unread badge.
			manager.setReaded(currentType);
			tab.setIcon(null);
			ft.replace(com.tx.ibusiness.s4.ag16.R.id.container, fragment);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab,
				FragmentTransaction ft) {
			// Removing the fragment on unselect keeps only one of them in the container; the
			// action bar commits the transaction.
			ft.remove(fragment);

		}

	}

	/**
	 * Listens for the sent, send-failed and received inquiry actions, each mapped through
	 * getUqIntent.
	 */
	private void regreceiver() {
		recevier = new MyRecevier();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(applocationhelper
				.getUqIntent(InquiryManager.Intent_NewSendInquiry));
		intentFilter.addAction(applocationhelper
				.getUqIntent(InquiryManager.Intent_SendFail));
		intentFilter.addAction(applocationhelper
				.getUqIntent(InquiryManager.Intent_ReceviceNewSendInquiry));
		registerReceiver(recevier, intentFilter);
	}

	/**
	 * For each type with unread records other than currentType, posts 10 plus the type to badge
	 * its tab; badges are cleared only when a tab is selected.
	 */
	private void checkNoread() {
		List<InquiryRecord> records = null;
		records = manager.getNoReadInquirys(0);
		if (records != null && records.size() > 0) {
			if (currentType != 0) {
				Message message = new Message();
				message.what = 10;
				handler.sendMessage(message);
			}
		}
		records = manager.getNoReadInquirys(1);
		if (records != null && records.size() > 0) {
			if (currentType != 1) {
				Message message = new Message();
				message.what = 11;
				handler.sendMessage(message);
			}
		}
		records = manager.getNoReadInquirys(2);
		if (records != null && records.size() > 0) {
			if (currentType != 2) {
				Message message = new Message();
				message.what = 12;
				handler.sendMessage(message);
			}
		}
	}

	class MyRecevier extends BroadcastReceiver {

		/**
		 * Only received inquiries rerun checkNoread, but every registered intent is passed to all
		 * three fragments.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					applocationhelper
							.getUqIntent(InquiryManager.Intent_ReceviceNewSendInquiry))) {
				checkNoread();
			}
			F_zx.onReceive(intent);
			F_answer.onReceive(intent);
			F_ts.onReceive(intent);
		}
	}

	/**
	 * Network-error toast shared by both send callbacks.
	 */
	public void ToastMsg() {
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
	}
}
