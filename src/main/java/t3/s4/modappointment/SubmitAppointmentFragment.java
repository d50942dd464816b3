/*
 * Collects a service appointment (plate, car model, mileage, pickup choice and address, date and
 * time slot, owner name, sex and mobile), checks it and sends it through AppointmentManager. init
 * wires the views, sets the date to tomorrow and loads that day's time slots. The fragment
 * receives both the cached slot list (findCache) and the server reply (onSuccess), and each date
 * edit loads them again. Car model and pickup position come back through onActivityResult into the
 * id and coordinate fields that submit reads. initUI prefills fields from site config and the
 * logged-in user, and runs again from a broadcast when user info changes.
 */
package t3.s4.modappointment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrevio.activity.HybtFragment;
import com.dorrevio.alert.AlertHelper;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.store.FindCacheCallback;
import com.dorrevio.structure.NullAble;
import com.dorrevio.view.DateEditText;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t3.s4.R;
import t3.s4.general.ChoosePositionActivity;
import t3.s4.general.StatusCodeErrorException;
import t3.s4.modauth.LoginBar;
import t3.s4.modcarmodel.CarModelManager;
import t3.s4.modcarmodel.CarSeriesActivity;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.BaseUserInfo;
import t3.s4.moduserinfo.UserInfoManager;

/**
 * Serves as its own callback for time-slot loading: findCache fills the time spinner from the
 * cache, and onSuccess replaces it with the server's list.
 */
public class SubmitAppointmentFragment extends HybtFragment implements FindCacheCallback<AppointmentTime>, IApiCallback<GetAppointmentTimesResponse>{
	
	View mView;

	@DiInject
	UserInfoManager mUserInfoManager;
	@DiInject
	ApplicationHelper mApphelper;
	/**
	 * Login state seen by the last initUI run; initUI compares against it so that a user-info
	 * broadcast only refreshes the form after a login or logout.
	 */
	boolean mInitLoginState=false;
	@DiInject
	SiteConfigManager mSiteConfigManager;
	@DiInject
	ExceptionHandler mExceptionHandler;
	@DiInject
	AppointmentManager mAppointmentManager;
	@DiInject
	AlertHelper mAlertHelper;
	
	private TextView tv_policymanager;
	private LinearLayout jiechefuwu;//接车服务
	private LinearLayout vJudgeLogin;
	private LoginBar loginBar1;//登录条
	private LinearLayout vMap;//地图
	private Spinner vAbbreviationValue;
	private Spinner vSex;
	private EditText vLicense_plate;
	private EditText vMileage_number;
	private RadioButton vRadioYes;
	private RadioButton vRadioNo;
	private TextView vCar_value;
	private LinearLayout vCarPosition;//接车位置
	private EditText vAddress;
	private DateEditText vDate;
	private Spinner vTime;
	private EditText vCar_owner;
	private EditText vPhone;
	private ImageView vRegister;
	private CheckBox vChkBy;
	private CheckBox vChkWx;
	private RadioGroup vRadioGroupJc;//接车服务
	private RadioGroup vRadioGroupServiceType;//服务类型
	
	String[] mAreaItems;
	/**
	 * Request code for the position picker, which onActivityResult tells apart from
	 * CarModelManager.RequestCode_GetCarSeries.
	 */
	static int Result_ChoosePosition=2001;
	/**
	 * Pickup address coordinates, where 0.0 means none. The position picker sets them, and any
	 * edit of the address text resets them.
	 */
	double mAddressLat,mAddressLng;
	/**
	 * Car series and model ids, where 0 means unset; submit stops until both are nonzero.
	 */
	int mCarSeriesId;
	int mCarModelId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
	
		mView=inflater.inflate(R.layout.fragment_submit_appointment, null);
		// init looks up every widget in mView, so the layout must be inflated first.
		init();
		return mView;
	}
	
	private void init(){
		if(mUserInfoManager.isLogined()){
			mInitLoginState=true;
		}
		tv_policymanager=(TextView) mView.findViewById(R.id.yypolicymanager);
		jiechefuwu=(LinearLayout) mView.findViewById(R.id.liner_jiechefuwu);
		vJudgeLogin=(LinearLayout) mView.findViewById(R.id.judgeLogin);
		loginBar1=(LoginBar) mView.findViewById(R.id.loginBar1);
		vMap=(LinearLayout) mView.findViewById(R.id.map);
		vAbbreviationValue=(Spinner) mView.findViewById(R.id.AbbreviationValue);
		vSex=(Spinner) mView.findViewById(R.id.sex_value);
		vLicense_plate = (EditText) mView.findViewById(R.id.license_plate);
		vMileage_number = (EditText) mView.findViewById(R.id.mileage_number);
		vRadioYes = (RadioButton) mView.findViewById(R.id.RadioYes);
		vRadioNo = (RadioButton) mView.findViewById(R.id.RadioNo);
		vCar_value=(TextView) mView.findViewById(R.id.car_value);
		vCarPosition = (LinearLayout) mView.findViewById(R.id.CarPosition);
		vAddress = (EditText) mView.findViewById(R.id.adress);
		vDate = (DateEditText) mView.findViewById(R.id.myDate);
		vTime = (Spinner) mView.findViewById(R.id.myTime);
		vCar_owner = (EditText) mView.findViewById(R.id.car_owner);
		vPhone = (EditText) mView.findViewById(R.id.phone);
		vRegister = (ImageView) mView.findViewById(R.id.Register);
		vRadioGroupJc = (RadioGroup) mView.findViewById(R.id.radiogroup);
		vRadioGroupServiceType=(RadioGroup)mView.findViewById(R.id.radiogroupServiceType);
		jiechefuwu.setVisibility(View.GONE);
		
		loginBar1.setTitle("登录后可自动填写");
		//初始化预约日期
		Date d=new Date();
		// Default arrival date is tomorrow.
		d.setTime(d.getTime()+DateUtils.DAY_IN_MILLIS);
		vDate.setDate(d);
	
		// Added after setDate, so the explicit load below covers tomorrow. After that, every date
		// edit requests slots for the new date, with this fragment as both cache and network
		// callback.
		vDate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mAppointmentManager.getAppointmentTimes(vDate.getDate(), SubmitAppointmentFragment.this, SubmitAppointmentFragment.this);
			}
		});
		mAppointmentManager.getAppointmentTimes(vDate.getDate(), this, this);
		
		vRadioGroupJc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked button tagged "1" means pickup is wanted, and only then is the pickup
				// position row shown; submit uses the same tag test.
				if(group.findViewById(checkedId).getTag().toString().equals("1")){
					vCarPosition.setVisibility(View.VISIBLE);
				}else{
					vCarPosition.setVisibility(View.GONE);
				}
			}
		});
		
		//点击接车地址
		vMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(getActivity(), ChoosePositionActivity.class);
				 intent.putExtra(ChoosePositionActivity.KEY_TITLE, "选择接车地址");
				 // Started from the host activity with Result_ChoosePosition; onActivityResult
				 // reads the address and coordinates from the result.
				 getActivity().startActivityForResult(intent, Result_ChoosePosition);
			}
		});
		
		//接车地址，清除坐标
		vAddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any address edit, typed or set by the picker, zeroes the coordinates so old ones
				// are not sent with a changed address.
				mAddressLat=0.0;
				mAddressLng=0.0;
			}
		});
		
		//车牌号填充
		mAreaItems=getResources().getStringArray(R.array.ProvinceSingleName);
		// mAreaItems stays in a field because initUI matches plate prefixes against it by index,
		// so it must be set before initUI(true) runs below.
		ArrayAdapter<String> areaAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAreaItems);
		vAbbreviationValue.setAdapter(areaAdapter);
		vAbbreviationValue.setPrompt("车牌地区");
		
		//男女性别
		String[] mSexItems=getResources().getStringArray(R.array.Sexs);
		ArrayAdapter<String> sexAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mSexItems);
		vSex.setAdapter(sexAdapter);
		vSex.setPrompt("性别");
		
		//登录后全部初始化
		this.initUI(true);
	
		//选择车型
		vCar_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus and click both open the car series picker, so it opens whether the field
				// is reached by keyboard or by touch.
				if(hasFocus){
					//车型对话框选择
					Intent intent = new Intent(getActivity(), CarSeriesActivity.class);
					getActivity().startActivityForResult(intent, CarModelManager.RequestCode_GetCarSeries);
				}
			}
		});
		
		vCar_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//车型对话框选择
				Intent intent = new Intent(getActivity(), CarSeriesActivity.class);
				getActivity().startActivityForResult(intent, CarModelManager.RequestCode_GetCarSeries);
			}
		});
		
		vRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		IntentFilter filter=new IntentFilter();
		// The action name comes from getUqIntent. The receiver is registered here and unregistered
		// in onDestroy.
		filter.addAction(mApphelper.getUqIntent(t3.s4.moduserinfo.Intents.UserInfoChanged));
		getActivity().registerReceiver(loginChagedReceiver, filter);
		
	}
	
	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		LogUtils.d("requestcode:" + requestcode + ",resultcode:" + resultcode);
		// Only RESULT_OK results are used, so a cancelled picker keeps the earlier car and address
		// values.
		if (resultcode == Activity.RESULT_OK) {
			if (requestcode == CarModelManager.RequestCode_GetCarSeries) {
				String carSeriesName = intent
						.getStringExtra(CarModelManager.Result_CarSeriesName);
				int carSeriesId = intent.getIntExtra(
						CarModelManager.Result_CarSeriesId, 0);
				String carModelName = intent
						.getStringExtra(CarModelManager.Result_CarModelName);
				int carModelId = intent.getIntExtra(
						CarModelManager.Result_CarModelId, 0);
				// Shows the model name alone when it already starts with the series name,
				// otherwise "series model". For example, series "S" with model "M1" shows "S M1",
				// while model "S M1" stays as is. Only the series shows when there is no model
				// name.
				if (!TextUtils.isEmpty(carModelName)) {
					vCar_value.setText(carModelName);
					
					if (!TextUtils.isEmpty(carSeriesName) && !carModelName.startsWith(carSeriesName)) {
						vCar_value.setText(carSeriesName+" "+carModelName);
					}
				} else if (!TextUtils.isEmpty(carSeriesName)) {
					vCar_value.setText(carSeriesName);
				}
				// Clears the error that submit's car model check may have set.
				vCar_value.setError(null);
				// Ids are copied even when the extras are missing and default to 0, and then
				// submit asks for a model again.
				mCarSeriesId = carSeriesId;
				mCarModelId = carModelId;
			}else if(requestcode==Result_ChoosePosition){
				String address=intent.getStringExtra(ChoosePositionActivity.KEY_Address);
				// setText fires the address watcher, which zeroes the coordinates, so they are
				// read from the intent only after it.
				vAddress.setText(address);
				mAddressLat=intent.getDoubleExtra(ChoosePositionActivity.KEY_LAT, 0.0);
				mAddressLng=intent.getDoubleExtra(ChoosePositionActivity.KEY_LNG, 0.0);
			}
		}
		super.onActivityResult(requestcode, resultcode, intent);
	}
	
	public boolean isMobileNO(String mobiles) {
		// Matches 11-digit strings by their leading digits: 177, 13x, 15x other than 154, and 180
		// or 185 to 189. For example, 13812345678 matches (138 and then eight digits), but
		// 15412345678 does not.
		Pattern p = Pattern.compile("^((177)|(13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	private BroadcastReceiver loginChagedReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// initUI(false) refreshes the form only when the login state differs from
			// mInitLoginState.
			initUI(false);
		}
	};
	@Override
	public void onDestroy() {
		this.getActivity().unregisterReceiver(loginChagedReceiver);
		super.onDestroy();
	}
	
	private void submit(){
		// The plate is the chosen province abbreviation plus the typed rest, uppercased with
		// spaces removed, and it must be exactly 7 characters. For example, abbreviation plus "a
		// 12 345" becomes abbreviation plus "A12345", 7 characters, and passes, while abbreviation
		// plus "A1234" gives 6 and fails. Each check stops at the first failure, marks that field
		// and focuses it.
		String qLicense_plate=vAbbreviationValue.getSelectedItem().toString()+vLicense_plate.getText().toString();
		qLicense_plate=qLicense_plate.toUpperCase().replace(" ", "");
		if(TextUtils.isEmpty(qLicense_plate) || qLicense_plate.length()!=7){
			vLicense_plate.setError("请填写正确的车牌号码");
			vLicense_plate.requestFocus();
			return;
		}
		if(mCarSeriesId==0 || mCarModelId==0){
			vCar_value.setError("请选择车型");
			vCar_value.requestFocus();
			return;
		}
		String mileage_number=vMileage_number.getText().toString();
		// Mileage must parse to a positive integer, and an empty field or "0" fails the check
		// below. So any form that gets past it carries a nonzero TripDistance.
		int qMileage_number=0;
		if(!TextUtils.isEmpty(mileage_number)){
			qMileage_number= Integer.valueOf(mileage_number);
		}
		if(TextUtils.isEmpty(mileage_number) || Integer.valueOf(mileage_number)<=0){
			vMileage_number.setError("请填写行驶里程");
			vMileage_number.requestFocus();
			return;
		}
		// Reads the tag of the checked button in each group: pickup is tag "1", and the service
		// type is the tag parsed as an int.
		boolean qNeedjc=vRadioGroupJc.findViewById(vRadioGroupJc.getCheckedRadioButtonId()).getTag().toString().equals("1");
		String qAdress=vAddress.getText().toString();
		int qServiceType=Integer.valueOf(vRadioGroupServiceType.findViewById(vRadioGroupServiceType.getCheckedRadioButtonId()).getTag().toString());
		  Date qDate=vDate.getDate();
		// The time spinner stays empty until a slot list arrives from the cache or the server.
		if(vTime.getSelectedItem()==null){
			mAlertHelper.tip("请选择预约时间");
			return;
		}
		String qTime=vTime.getSelectedItem().toString();
		
		String  qName=vCar_owner.getText().toString();
		if(TextUtils.isEmpty(qName)){
			vCar_owner.setError("请填写车主姓名");
			vCar_owner.requestFocus();
			return;
		}
		int[] mSexItems=getResources().getIntArray(R.array.SexValues);
		// The spinner position indexes SexValues to get the value that is sent.
		int qSex=mSexItems[vSex.getSelectedItemPosition()];
		String qPhone = vPhone.getText().toString();
		if(TextUtils.isEmpty(qPhone)){
			vPhone.setError("请输入车主手机号");
			vPhone.requestFocus();
			return;
		}else if (!TextUtils.isEmpty(qPhone) && !isMobileNO(qPhone)){
			vPhone.setError("请填写有效手机号码");
			vPhone.requestFocus();
			return;
		}
		
		AppointmentRequest request=new AppointmentRequest();
		request.AppointmentTimeValue=qTime;
		request.LicensePlate=qLicense_plate;
		request.ArrivalDate=qDate;
		if(mCarModelId!=0){
			request.CarModelId=new NullAble<Integer>(mCarModelId);
		}
		if(mCarSeriesId!=0){
			request.CarSeriesId=new NullAble<Integer>(mCarSeriesId);
		}
		request.Mobile=qPhone;
		request.Name=qName;
		request.NeedPickupService=qNeedjc;
		// Address and coordinates are sent only with pickup. The coordinates go as strings and are
		// "0.0" when no position was picked or the address was edited afterwards.
		if(qNeedjc){
			request.CarLocation=qAdress;
			request.Latitude=String.valueOf(mAddressLat);
			request.Longitude=String.valueOf(mAddressLng);
		}
		request.ServiceType=qServiceType;
		request.Sex=qSex;
		if(qMileage_number!=0){
			request.TripDistance=new NullAble<Integer>(qMileage_number);
		}
		
		// The waiting dialog and disabled button stop repeat submits while the request runs; both
		// callbacks undo them.
		getHybtActivity().startWaiting("正在提交预约...");
		vRegister.setEnabled(false);
		mAppointmentManager.submitAppointment(request, new IApiCallback<ResponseBase>() {
			
			@Override
			public void onSuccess(ResponseBase response) {
				vRegister.setEnabled(true);
				getHybtActivity().stopWaiting();
				// StatusCode 1 means success, and the server's description is shown in place of
				// the default message when present. Any other code becomes a
				// StatusCodeErrorException for the shared handler.
				if(response.StatusCode==1){
					if(!TextUtils.isEmpty(response.StatusDescription)){
						mAlertHelper.tip(response.StatusDescription);
					}else{
						mAlertHelper.tip("预约成功");
					}
					
					Intent intent=new Intent();
					// The AppointmentSuccess broadcast uses the same getUqIntent scoping as the
					// user-info action.
					intent.setAction(mApphelper.getUqIntent(Intents.AppointmentSuccess));
					getActivity().sendBroadcast(intent);
				}else{
					mExceptionHandler.handler(new StatusCodeErrorException(response.StatusCode, response.StatusDescription));
				}
			}
			
			@Override
			public void onFailure(Exception exception) {
				getHybtActivity().stopWaiting();
				vRegister.setEnabled(true);
				mExceptionHandler.handler(exception);
			}
		});
	}

	private void initUI(boolean alwaysinit){
		// A refresh runs when forced or when the login state has changed since the last call. For
		// example, if the user was logged out at init and a login broadcast arrives, the old state
		// is false and the new one true, so the form refreshes.
		boolean oldstate=mInitLoginState;
		mInitLoginState=mUserInfoManager.isLogined();
		if(oldstate!=mInitLoginState || alwaysinit){
			// The site config plate prefix splits in two: its first character selects the matching
			// province and the rest goes into the plate field. A 2-character prefix sets the
			// province and one letter. The loop has no break, so the last equal item is the one
			// selected.
			String fix=mSiteConfigManager.getLocalSiteConfig().getLicensePlateFix();
			String firstchar;
			int i;
			String otherchar;
			if(!TextUtils.isEmpty(fix)){
				firstchar=fix.substring(0,1);
				for(i=0;i<mAreaItems.length;i++){
					if(mAreaItems[i].equals(firstchar)){
						vAbbreviationValue.setSelection(i);
					}
				}
				if(fix.length()>1){
					otherchar=fix.substring(1);
					vLicense_plate.setText(otherchar);
					vLicense_plate.setError(null);
				}
			}
			
			int[] mSexItems;
			if(!mUserInfoManager.isLogined()){
				vJudgeLogin.setVisibility(View.VISIBLE);
			}
			else{
				vJudgeLogin.setVisibility(View.GONE);
			
			if(mUserInfoManager.isLogined()){
				BaseUserInfo user=mUserInfoManager.getLocalUserInfo();
				
				// A logged-in user's 7-character plate is split the same way and replaces the site
				// prefix.
				if(!TextUtils.isEmpty(user.LicensePlate) && user.LicensePlate.length()==7){
					firstchar=user.LicensePlate.substring(0,1);
					otherchar=user.LicensePlate.substring(1);
					for(i=0;i<mAreaItems.length;i++){
						if(mAreaItems[i].equals(firstchar)){
							vAbbreviationValue.setSelection(i);
						}
					}
					vLicense_plate.setText(otherchar);
					vLicense_plate.setError(null);
				}
				// User ids are applied only when nonzero, so a profile without a car keeps the ids
				// already chosen in this form.
				if(user.CarSeriesId!=0){
					mCarSeriesId=user.CarSeriesId;
				}
				if(user.CarModelId!=0){
					mCarModelId=user.CarModelId;
				}
				if(!TextUtils.isEmpty(user.CarmodelName)){
					vCar_value.setText(user.CarmodelName);
					vCar_value.setError(null);
				}
				// The policy manager text from site config is filled only on this logged-in path.
				if(!TextUtils.isEmpty(mSiteConfigManager.getLocalSiteConfig().getPolicyManager())){
					tv_policymanager.setText(mSiteConfigManager.getLocalSiteConfig().getPolicyManager());
					tv_policymanager.setError(null);
				}
				if(!TextUtils.isEmpty(user.Name)){
					vCar_owner.setText(user.Name);
					vCar_owner.setError(null);
				}
				if(!TextUtils.isEmpty(user.Mobile)){
					vPhone.setText(user.Mobile);
					vPhone.setError(null);

				}
				
				// SexValues is read as ints here and in submit; both use the same positions as
				// the Sexs labels.
				mSexItems=getResources().getIntArray(R.array.SexValues);
//绑定性别
				for(i=0;i<mSexItems.length;i++){
					// Selects the index whose value equals user.Sex; with no match the current
					// selection stays.
					if(mSexItems[i]==user.Sex){
						vSex.setSelection(i);
					}
				}
				

			}
			}
			
		}
		
	}

	@Override
	public void onFailure(Exception exception) {
		// Only status code errors are passed to the handler. Other exceptions are dropped here and
		// the time spinner stays as it was.
		if(exception instanceof StatusCodeErrorException){
			mExceptionHandler.handler(exception);
		}
	}

	@Override
	public void onSuccess(GetAppointmentTimesResponse response) {
		// A null response is ignored, and a status other than 1 is sent on to onFailure.
		if(response!=null){
			if(response.StatusCode!=1){
				onFailure(new StatusCodeErrorException(response.StatusCode, response.StatusDescription));
			}else{
				 // The server list replaces any adapter that findCache set earlier.
				 String[] mTimeItems=response.AppointmentTimes.toArray(new String[response.AppointmentTimes.size()]);
				 ArrayAdapter<String> timeAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mTimeItems);
				 vTime.setAdapter(timeAdapter);
				 vTime.setPrompt("预约时间");
			}
		}
	}

	@Override
	public void findCache(List<AppointmentTime> cache) {
		// A null cache leaves the spinner untouched; otherwise each AppointmentTime adds its Time
		// string.
		if(cache!=null){
			List<String> array=new ArrayList<String>();
			for(AppointmentTime time:cache){
				array.add(time.Time);
			}
			 String[] mTimeItems=array.toArray(new String[cache.size()]);
			 ArrayAdapter<String> timeAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mTimeItems);
			 vTime.setAdapter(timeAdapter);
			 vTime.setPrompt("预约时间");
		}
	}
	
}
