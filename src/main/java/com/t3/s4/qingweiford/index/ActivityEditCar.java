/*
 * Screen for editing the signed-in user's profile (name, region, email, mobile, birthday). init
 * wires up the views, fills them from the locally stored user through initUI, and registers a
 * receiver that refills them when a user-info-changed broadcast arrives; onDestroy unregisters it.
 * On tap, submit checks the mobile number, builds a SynchronizeRequest and sends it through
 * EditinfoManager. The submit button is disabled while the request runs and re-enabled in both
 * callbacks. Success sends an appointment-success broadcast, and a non-1 status code goes to the
 * exception handler.
 */
package com.t3.s4.qingweiford.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.alert.AlertHelper;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.store.FindCacheCallback;
import com.dorrevio.structure.NullAble;
import com.dorrevio.view.DateEditText;
import com.tx.ibusiness.s4.ag16.R;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t3.s4.general.StatusCodeErrorException;
import t3.s4.modappointment.AppointmentTime;
import t3.s4.modappointment.GetAppointmentTimesResponse;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.BaseUserInfo;
import t3.s4.moduserinfo.Intents;
import t3.s4.moduserinfo.UserInfoManager;

public class ActivityEditCar extends HybtActivity implements
		FindCacheCallback<AppointmentTime>,
		IApiCallback<GetAppointmentTimesResponse> {
	@DiInject
	ApplicationHelper mApphelper;

	@DiInject
	AlertHelper mAlertHelper;

	@DiInject
	ExceptionHandler mExceptionHandler;

	@DiInject
	UserInfoManager mUserInfoManager;

	@DiInject
	EditinfoManager mEditinfoManager;

	@DiInject
	SiteConfigManager mSiteConfigManager;

	/**
	 * Region picker whose entries come from the locations array; initUI selects the entry equal to
	 * the stored user's Location.
	 */
	private Spinner location;
	String[] LocationItems;
	private EditText name;
	private EditText text_email;
	private EditText phone_No;
	private DateEditText birthday;
	private ImageView vtn_submit;
	/**
	 * Login state seen by the last initUI call, so later refreshes can tell whether it changed.
	 */
	boolean mInitLoginState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_userinfo);

		init();
	}

	private void init() {
		location = (Spinner) findViewById(R.id.spinner_location);
		name = (EditText) findViewById(R.id.et_name);
		text_email = (EditText) findViewById(R.id.et_modify_email);
		phone_No = (EditText) findViewById(R.id.et_modify_phoneNo);
		birthday = (DateEditText) findViewById(R.id.modify_birthday);

		// The same array backs the adapter and the index search in initUI, so spinner positions
		// line up with array indexes.
		LocationItems = getResources().getStringArray(R.array.locations);
		vtn_submit = (ImageView) findViewById(R.id.btn_submit);
		// 下拉列表出现提示
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, LocationItems);
		location.setAdapter(adapter);
		location.setPrompt("所在地区");

		// Today's date is the default; initUI overwrites it when the stored user has a birthday.
		birthday.setDate(new Date());

		// Passing true forces the first fill whatever the login state, because mInitLoginState
		// starts false and a logged-out user would otherwise be skipped.
		initUI(true);

		vtn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// Registered here and unregistered in onDestroy; the action name is made app-specific by
		// getUqIntent.
		IntentFilter filter = new IntentFilter();
		filter.addAction(mApphelper.getUqIntent(Intents.UserInfoChanged));
		registerReceiver(EditinfoChangedReceiver, filter);
	}

	/**
	 * Only the mobile number is validated: empty input and badly formatted input each put an error
	 * on the field and stop. Name and email are sent as typed, even when empty.
	 */
	protected void submit() {
		String select_location = location.getSelectedItem().toString();
		String Name = name.getText().toString();
		String et_email = text_email.getText().toString();
		String et_phone_No = phone_No.getText().toString();
		Date qbirthday = birthday.getDate();

		if (TextUtils.isEmpty(et_phone_No)) {
			phone_No.setError("请输入车主手机号");
			phone_No.requestFocus();

		} else
			if (!TextUtils.isEmpty(et_phone_No) && !isMobileNO(et_phone_No)) {
				phone_No.setError("请输入正确格式的手机号码");
				phone_No.requestFocus();
			} else {
				SynchronizeRequest request = new SynchronizeRequest();
				request.Email = et_email;
				request.Mobile = et_phone_No;

				// Birthday is left unset when the date field has no date.
				if (qbirthday != null)
					request.Birthday = new NullAble<Date>(qbirthday);
				request.Name = Name;
				request.Location = select_location;

				startWaiting("正在提交...");
				// Disabling the button blocks a second submit until a callback re-enables it.
				vtn_submit.setEnabled(false);

				mEditinfoManager.submitEditinfo(request,
						new IApiCallback<ResponseBase>() {
							@Override
							public void onSuccess(ResponseBase response) {
								vtn_submit.setEnabled(true);
								stopWaiting();
								// Status 1 means success; the server's description is shown when
								// present, otherwise a default tip.
								if (response.StatusCode == 1) {
									if (!TextUtils
											.isEmpty(response.StatusDescription))
										mAlertHelper
												.tip(response.StatusDescription);
									else {
										mAlertHelper.tip("修改资料成功，请重新登录");
									}
									Intent intent = new Intent();
									intent.setAction(mApphelper
											.getUqIntent(t3.s4.modappointment.Intents.AppointmentSuccess));
									sendBroadcast(intent);
								} else {
									// Any other status is wrapped with its code and description
									// and passed to the shared handler.
									mExceptionHandler
											.handler(new StatusCodeErrorException(
													response.StatusCode,
													response.StatusDescription));
								}

							}

							@Override
							public void onFailure(Exception exception) {
								stopWaiting();
								vtn_submit.setEnabled(true);
								// A transport failure always shows the network warning, whatever
								// the exception.
								wraning();
							}
						});
			}

	}

	/**
	 * 验证手机号码
	 */
	public boolean isMobileNO(String mobiles) {

		// Accepts 11 digits with an allowed prefix: "13812345678" matches (13, then 8 more
		// digits), while "15412345678" fails because 154 is excluded.
		Pattern p = Pattern
				.compile("^((177)|(13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	public void wraning() {
		Toast.makeText(this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void findCache(List<AppointmentTime> cache) {
	}

	/**
	 * Refills the form from the local user only on the first call or when login state has flipped
	 * since the last call. Empty fields on the stored user leave the current input in place.
	 */
	private void initUI(boolean alwaysinit) {
		boolean oldstate = mInitLoginState;
		mInitLoginState = mUserInfoManager.isLogined();
		if (oldstate != mInitLoginState || alwaysinit) {
			BaseUserInfo user = mUserInfoManager.getLocalUserInfo();
			String[] itemStrings = getResources()
					.getStringArray(R.array.locations);
			if (!TextUtils.isEmpty(user.Name)) {
				name.setText(user.Name);
				birthday.setError(null);
			}
			// The loop does not stop at a match, so with duplicate entries the last one wins; with
			// no match the selection is left as it is.
			for (int i = 0; i < itemStrings.length; i++) {
				if (itemStrings[i].equals(user.Location)) {
					location.setSelection(i);
				}
			}
			if (!TextUtils.isEmpty(user.Email)) {
				text_email.setText(user.Email);
				text_email.setError(null);
			}
			if (!TextUtils.isEmpty(user.Mobile)) {
				phone_No.setText(user.Mobile);
				phone_No.setError(null);
			}
			if (!TextUtils.isEmpty(user.Birthday)) {
				birthday.setText(user.Birthday);
				birthday.setError(null);
			}
		}
	}

	private BroadcastReceiver EditinfoChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// False here, so a broadcast refreshes the form only if the login state changed.
			initUI(false);
		}
	};

	@Override
	public void onFailure(Exception exception) {
		// Only status-code errors raise the warning toast; other exceptions are ignored.
		if (exception instanceof StatusCodeErrorException) {
			wraning();
		}
	}

	@Override
	public void onSuccess(GetAppointmentTimesResponse response) {
		if (response != null) {
			// A non-1 status is routed into onFailure as a StatusCodeErrorException, so it ends in
			// the same warning.
			if (response.StatusCode != 1) {
				onFailure(new StatusCodeErrorException(response.StatusCode,
						response.StatusDescription));
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(EditinfoChangedReceiver);
		super.onDestroy();
	}
}
