/*
 * Shows a questionnaire form with fixed fields for licence plate, car, owner name, sex, arrival
 * date and service type, followed by question views built from the server's item list. onCreate
 * sets up the spinners, prefills fields from site config and the logged-in user through initUI,
 * and then requests the questionnaire. Its callback stores QuestionnaireId and fills ItemViews
 * through buildItem. The car picker returns through onActivityResult into mCarSeriesId and
 * mCarModelId, and a user-info broadcast re-runs initUI. submit checks the fixed fields and then
 * each question view in order, sends one request, and closes the screen on success.
 */
package t3.s4.modquestionnaire;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.alert.AlertHelper;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.view.DateEditText;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import t3.s4.R;
import t3.s4.general.StatusCodeErrorException;
import t3.s4.modauth.LoginBar;
import t3.s4.modcarmodel.CarModelManager;
import t3.s4.modcarmodel.CarSeriesActivity;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.BaseUserInfo;
import t3.s4.moduserinfo.Intents;
import t3.s4.moduserinfo.UserInfoManager;

public class QuestionnaireActivity extends HybtActivity {

	private TextView vCar_value;
	private LinearLayout vJudgeLogin;
	private LoginBar loginBar1;
	private Spinner vAbbreviationValue;
	private Spinner vSex;
	private EditText vLicense_plate;
	private RadioGroup vRadioGroupServiceType;
	private EditText vCar_owner;
	private DateEditText vDate;
	private ImageView vSubmitBtn;
	/**
	 * Question views in display order; submit reads answers only from this list, so it has to
	 * match what buildItem added to vItemWarp.
	 */
	private List<BaseQuestionnaireItemView> ItemViews;
	private LinearLayout vItemWarp;
	@DiInject
	ExceptionHandler mExceptionHandler;
	@DiInject
	QuestionnaireManager mQuestionnaireManager;
	@DiInject
	ApplicationHelper mApphelper;
	@DiInject
	UserInfoManager mUserInfoManager;
	@DiInject
	SiteConfigManager mSiteConfigManager;
	@DiInject
	AlertHelper mAlertHelper;

	/**
	 * Province short names backing the plate-area spinner; initUI matches a plate's first
	 * character against these entries to pick a spinner index.
	 */
	String[] mAreaItems;
	/**
	 * Filled by the car picker or the user profile; 0 means no choice, and submit refuses to send
	 * while either id is 0.
	 */
	int mCarModelId;
	int mCarSeriesId;
	/**
	 * Login state seen by the last initUI run; comparing against it lets a broadcast refill the
	 * form only when login actually changed.
	 */
	boolean mInitLoginState = false;
	/**
	 * Taken from the loaded questionnaire and sent back with the answers; stays 0 if the load
	 * fails.
	 */
	private int QuestionnaireId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		vCar_value = (TextView) findViewById(R.id.car_value);
		vJudgeLogin = (LinearLayout) findViewById(R.id.judgeLogin);
		loginBar1 = (LoginBar) findViewById(R.id.loginBar1);
		vAbbreviationValue = (Spinner) findViewById(R.id.AbbreviationValue);
		vSex = (Spinner) findViewById(R.id.sex_value);
		vLicense_plate = (EditText) findViewById(R.id.license_plate);
		vRadioGroupServiceType=(RadioGroup)findViewById(R.id.radiogroupServiceType);
		vCar_owner = (EditText) findViewById(R.id.car_owner);	
		vDate = (DateEditText) findViewById(R.id.myDate);
		vSubmitBtn = (ImageView) findViewById(R.id.btn);
		vItemWarp = (LinearLayout) findViewById(R.id.layout_5);

		loginBar1.setTitle("登录后可自动填写");

		mAreaItems = getResources().getStringArray(
				R.array.ProvinceSingleName);
		ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mAreaItems);
		vAbbreviationValue.setAdapter(areaAdapter);
		vAbbreviationValue.setPrompt("车牌地区");
		String[] mSexItems = getResources().getStringArray(
				R.array.Sexs);
		ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(
				getBaseContext(), android.R.layout.simple_spinner_item,
				mSexItems);
		vSex.setAdapter(sexAdapter);
		vSex.setPrompt("性别");
		// Runs after mAreaItems and both adapters are set, because initUI selects spinner items by
		// index; true forces the prefill even though the login state starts out unchanged.
		initUI(true);

		// Focus and click both open the picker, also over a saved car; its result comes back in
		// onActivityResult under RequestCode_GetCarSeries.
		vCar_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Intent intent = new Intent(getBaseContext(),
							CarSeriesActivity.class);
					startActivityForResult(intent,
							CarModelManager.RequestCode_GetCarSeries);

				}
			}
		});

		vCar_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						CarSeriesActivity.class);
				startActivityForResult(intent,
						CarModelManager.RequestCode_GetCarSeries);
			}
		});

		vSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		
		// Created before the fetch so that both buildItem, called from the callback, and submit
		// always have a list to work with.
		ItemViews = new ArrayList<BaseQuestionnaireItemView>();

		registerReleaseOnDestroyReceiver(loginChagedReceiver,
				mApphelper.getUqIntent(Intents.UserInfoChanged));

		startWaiting("正在获取问卷...");
		mQuestionnaireManager
				.getQuestionnaire(new IApiCallback<GetQuestionnaireResponse>() {
					@Override
					public void onFailure(Exception error) {
						stopWaiting();
						ShowwarnMsg();
					}

					@Override
					public void onSuccess(GetQuestionnaireResponse response) {
						stopWaiting();
						// Status 1 means success; any other status is passed to the exception
						// handler and the screen closes.
						if (response.StatusCode == 1) {
							QuestionnaireId = response.QuestionnaireId;
							buildItem(response.Items);
						} else {
							mExceptionHandler
									.handler(new StatusCodeErrorException(
											response.StatusCode,
											response.StatusDescription));
							finish();
						}
					}
				});

	}

	/**
	 * Turns each item into the view for its Type (0 single choice, 1 true/false, 2 multiple
	 * choice, 3 single line, 4 multi line), appends it to vItemWarp full width with a 5 pixel
	 * bottom gap, and records it in ItemViews; a null list adds nothing.
	 */
	private void buildItem(List<QuestionnaireItem> items) {
		if (items != null) {
			ItemViews.clear();

			// index advances only inside a matched branch, so unknown types are skipped without
			// using a number: types 0, 7, 3 produce questions numbered 1 and 2.
			int index = 1;
			for (QuestionnaireItem item : items) {

				if (item.Type == 0) {
					SingleSelectionQuestionnaireItemView view = new SingleSelectionQuestionnaireItemView(
							getBaseContext(), item, index++);
					vItemWarp.addView(view);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = 5;
					view.setLayoutParams(lp);
					ItemViews.add(view);
				} else if (item.Type == 1) {
					TrueFalseQuestionnaireItemView view = new TrueFalseQuestionnaireItemView(
							getBaseContext(), item, index++);
					vItemWarp.addView(view);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = 5;
					view.setLayoutParams(lp);
					ItemViews.add(view);
				} else if (item.Type == 2) {
					MutilSelectionQuestionnaireItemView view = new MutilSelectionQuestionnaireItemView(
							getBaseContext(), item, index++);
					vItemWarp.addView(view);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = 5;
					view.setLayoutParams(lp);
					ItemViews.add(view);
				} else if (item.Type == 3) {
					SingleLineQuestionnaireItemView view = new SingleLineQuestionnaireItemView(
							getBaseContext(), item, index++);
					vItemWarp.addView(view);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = 5;
					view.setLayoutParams(lp);
					ItemViews.add(view);
				} else if (item.Type == 4) {
					MutilLineQuestionnaireItemView view = new MutilLineQuestionnaireItemView(
							getBaseContext(), item, index++);
					vItemWarp.addView(view);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = 5;
					view.setLayoutParams(lp);
					ItemViews.add(view);
				}
			}
		}
	}

	/**
	 * Handles only a successful car-picker result; other request codes pass straight to the
	 * superclass.
	 */
	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		LogUtils.d("requestcode:" + requestcode + ",resultcode:" + resultcode);
		if (resultcode == Activity.RESULT_OK) {
			if (requestcode == CarModelManager.RequestCode_GetCarSeries) {
				String carSeriesName = intent
						.getStringExtra(CarModelManager.Result_CarSeriesName);
				// A missing id extra reads as 0, which later makes submit ask for a car again.
				int carSeriesId = intent.getIntExtra(
						CarModelManager.Result_CarSeriesId, 0);
				String carModelName = intent
						.getStringExtra(CarModelManager.Result_CarModelName);
				int carModelId = intent.getIntExtra(
						CarModelManager.Result_CarModelId, 0);

				// The model name is shown alone when it already starts with the series name,
				// otherwise prefixed: series "A4" with model "2.0T" shows "A4 2.0T", with model
				// "A4 2.0T" it stays "A4 2.0T"; with no model name the series name is shown.
				if (!TextUtils.isEmpty(carModelName)) {
					vCar_value.setText(carModelName);

					if (!TextUtils.isEmpty(carSeriesName)
							&& !carModelName.startsWith(carSeriesName)) {
						vCar_value
								.setText(carSeriesName + " " + carModelName);
					}
				} else if (!TextUtils.isEmpty(carSeriesName)) {
					vCar_value.setText(carSeriesName);
				}

				// Clears the "choose a car" error that submit may have set on this field.
				vCar_value.setError(null);
				mCarSeriesId = carSeriesId;
				mCarModelId = carModelId;
			}
		}

		super.onActivityResult(requestcode, resultcode, intent);
	}

	/**
	 * Refills the plate, car, name and sex fields when the login state changed since the last
	 * call, or always when alwaysinit is true. Site config supplies a default plate prefix first;
	 * a logged-in user's own data then overrides it.
	 */
	private void initUI(boolean alwaysinit) {
		boolean oldstate = mInitLoginState;
		mInitLoginState = mUserInfoManager.isLogined();
		if (oldstate != mInitLoginState || alwaysinit) {
			String fix = mSiteConfigManager.getLocalSiteConfig()
					.getLicensePlateFix();
			String firstchar;
			String otherchar;
			if (!TextUtils.isEmpty(fix)) {
				// The prefix's first character picks the matching province entry, and any
				// remaining characters go into the plate text field.
				firstchar = fix.substring(0, 1);
				for (int i = 0; i < mAreaItems.length; ++i) {
					if (mAreaItems[i].equals(firstchar)) {
						vAbbreviationValue.setSelection(i);
					}
				}
				if (fix.length() > 1) {
					otherchar =fix.substring(1);
					vLicense_plate.setText(otherchar);
					vLicense_plate.setError(null);
				}
			}

			if (!mUserInfoManager.isLogined()) {
				vJudgeLogin.setVisibility(View.VISIBLE);

			} else {
				vJudgeLogin.setVisibility(View.GONE);

				if (mUserInfoManager.isLogined()) {
					BaseUserInfo user = mUserInfoManager.getLocalUserInfo();
					// Only a 7-character plate is used, split the same way: the first character
					// selects the province and the other 6 fill the text field.
					if (!TextUtils.isEmpty(user.LicensePlate)&&user.LicensePlate.length()==7) {
						firstchar = user.LicensePlate.substring(0, 1);
						otherchar=user.LicensePlate.substring(1);
						for (int i = 0; i < mAreaItems.length; ++i) {
							if (mAreaItems[i].equals(firstchar)) {
								vAbbreviationValue.setSelection(i);
							}
						}
						vLicense_plate.setText(otherchar);
						vLicense_plate.setError(null);
					}
					// Ids of 0 from the profile are ignored, so a car already chosen in the picker
					// is kept.
					if (user.CarSeriesId != 0) {
						mCarSeriesId = user.CarSeriesId;
					}
					if (user.CarModelId != 0) {
						mCarModelId = user.CarModelId;
					}
					if (!TextUtils.isEmpty(user.CarModelName)) {
						vCar_value.setText(user.CarModelName);
						vCar_value.setError(null);
					}
					if (!TextUtils.isEmpty(user.Name)) {
						vCar_owner.setText(user.Name);
						vCar_owner.setError(null);
					}

					// SexValues is read as parallel to the Sexs labels, so the index of the
					// matching value is also the spinner position to select.
					int[] mSexItems = getResources().getIntArray(
							R.array.SexValues);
					for (int i = 0; i < mSexItems.length; ++i) {
						if (mSexItems[i] == user.Sex) {
							vSex.setSelection(i);
						}
					}
				}
			}

		}

	}

	/**
	 * Passes false so a user-info broadcast refills the form only if the login state differs from
	 * mInitLoginState.
	 */
	private BroadcastReceiver loginChagedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			initUI(false);
		}
	};
	public void ShowwarnMsg() {
		Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks the fields in display order; the first failure marks its field, focuses it and stops
	 * without sending.
	 */
	private void submit() {
		final SubmitQuestionnaireRequest request = new SubmitQuestionnaireRequest();
		String qLicense_plate = vAbbreviationValue.getSelectedItem().toString()+ vLicense_plate.getText().toString();
		// Upper-casing and removing spaces happen before the length check: area "X" plus "ab 123
		// 4" becomes "XAB1234", 7 characters, and is accepted.
		qLicense_plate = qLicense_plate.toUpperCase().replace(" ", "");
		if (TextUtils.isEmpty(qLicense_plate) || qLicense_plate.length() != 7) {
			vLicense_plate.setError("请填写正确的车牌号码");
			vLicense_plate.requestFocus();
			return;
		}
		request.LicensePlate = qLicense_plate;

		// Both the series id and the model id must be non-zero, although only the model id is
		// sent.
		if (mCarSeriesId == 0 || mCarModelId == 0) {
			vCar_value.setError("请选择车型");
			vCar_value.requestFocus();
			return;
		}
		request.CarModelId = mCarModelId;

		String qName = vCar_owner.getText().toString();
		if (TextUtils.isEmpty(qName)) {
			vCar_owner.setError("请填写姓名");
			vCar_owner.requestFocus();
			return;
		}
		request.Name = qName;

		String qmydate = vDate.getText().toString();
		if (TextUtils.isEmpty(qmydate)) {
			vDate.setError("请填写到店日期");
			vDate.requestFocus();
			return;
		}
		// The text is checked only for being non-empty; the value sent comes from the
		// DateEditText's own date.
		request.ArrivalDate = vDate.getDate();

		RadioButton radioservicetype=(RadioButton)vRadioGroupServiceType.findViewById(vRadioGroupServiceType.getCheckedRadioButtonId());
		// The service type number is read from the tag of the checked radio button.
		request.ServiceType= Integer.valueOf(radioservicetype.getTag().toString());

		ArrayList<QuestionAnswerItem> items = new ArrayList<>();

		// Stops at the first invalid question and shows its error; otherwise answers are collected
		// in ItemViews order, keyed by item id.
		for (BaseQuestionnaireItemView item : ItemViews) {
			if (!item.isValid()) {
				mAlertHelper.tip(item.getError());
				return;
			}
			QuestionAnswerItem answer = new QuestionAnswerItem();
			answer.QuestionnaireItemId = item.getItem().QuestionnaireItemId;
			answer.Answer = item.getValue();
			items.add(answer);
		}
		request.AnswerItem = items.toArray(new QuestionAnswerItem[items.size()]);

		request.QuestionnaireId = QuestionnaireId;

		startWaiting("正在提交问卷...");
		// The button stays disabled until one of the callbacks runs, so a second tap cannot send
		// the same answers twice.
		vSubmitBtn.setEnabled(false);

		mQuestionnaireManager.submitQuestionnaire(request,
				new IApiCallback<ResponseBase>() {
					@Override
					public void onFailure(Exception error) {
						vSubmitBtn.setEnabled(true);
						stopWaiting();
						ShowwarnMsg();
					}

					@Override
					public void onSuccess(ResponseBase response) {
						vSubmitBtn.setEnabled(true);
						stopWaiting();
						// On success the server's description is shown if it has one, otherwise a
						// default message, and the screen closes; any other status is reported and
						// the screen stays open with the entered answers.
						if (response.StatusCode == 1) {
							if (TextUtils.isEmpty(response.StatusDescription)) {
								mAlertHelper.tip("问卷提交成功");
								finish();

							} else {
								mAlertHelper.tip(response.StatusDescription);
								finish();

							}
						} else {
							mExceptionHandler
									.handler(new StatusCodeErrorException(
											response.StatusCode,
											response.StatusDescription));
						}
					}
				});

	}
}
