/*
 * Login screen. It checks that both fields are filled, then disables the button and shows a wait
 * dialog while AuthManager.Login runs. On status 1 it saves the username, broadcasts a
 * user-info-changed action, closes, and reopens the activity named by the frompackage and
 * fromclass extras if they were given. Other statuses and network failures go to the exception
 * handler. A second button dials the after-sale phone number from the local site config.
 */
package t3.s4.modauth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.alert.AlertHelper;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.view.FlipImageView;

import t3.s4.R;
import t3.s4.general.StatusCodeErrorException;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.Intents;

public class LoginActivity extends HybtActivity {
	
	FlipImageView vLogin;
	EditText vUserName;
	EditText vPassword;
	@DiInject SiteConfigManager mSiteConfigManager;
	@DiInject AuthManager mAuthManager;
	@DiInject AlertHelper mAlertHelper;
	@DiInject ApplicationHelper mApphelper;
	@DiInject ExceptionHandler mExceptionHandler;
	
	/**
	 * Both are set only when the starting intent carries frompackage, and both are read in the
	 * same branch; otherwise they stay null and nothing is reopened.
	 */
	String frompackage = null;
	String fromclass = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		if(getIntent().hasExtra("frompackage")){
			frompackage = getIntent().getStringExtra("frompackage");
			fromclass = getIntent().getStringExtra("fromclass");
		}
		
		vLogin = (FlipImageView) findViewById(R.id.Login);
		vUserName = (EditText) findViewById(R.id.loginName);
		vPassword = (EditText) findViewById(R.id.loginPwd);
		
		vLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks stop at the first empty field, so each tap shows only one error.
				if(TextUtils.isEmpty(vUserName.getText().toString())){
					vUserName.setError("请输入车牌或手机号");
					return;
				}
				if(TextUtils.isEmpty(vPassword.getText().toString())){
					vPassword.setError("请输入密码");
					return;
				}
				
				startWaiting("正在登录...");
				
				// Stays disabled until either callback runs, so repeated taps cannot start a
				// second login; both callbacks re-enable it first.
				vLogin.setEnabled(false);
				mAuthManager.Login(vUserName.getText().toString(), vPassword.getText().toString(), new IApiCallback<LoginResponse>() {
					
					@Override
					public void onSuccess(LoginResponse response) {
						vLogin.setEnabled(true);
						stopWaiting();
						if(response.StatusCode == 1){
							SaveUserData();
							Intent changed = new Intent();
							// The action name is derived from the shared UserInfoChanged name by
							// the application helper, so receivers must register for that same
							// derived action.
							changed.setAction(mApphelper.getUqIntent(Intents.UserInfoChanged));
							sendBroadcast(changed);
							mAlertHelper.tip("登录成功");
							// finish() only schedules the close, so the startActivity below still
							// runs from this context and the original screen opens in place of the
							// login screen.
							finish();
							if(fromclass != null){
								Intent intent = new Intent();
								intent.setClassName(frompackage, fromclass);
								startActivity(intent);
							}
						}else{
							mExceptionHandler.handler(new StatusCodeErrorException(response.StatusCode,response.StatusDescription));
						}
					}
					
					private void SaveUserData() {
						SharedPreferences sp = getSharedPreferences("MyUserInfo", MODE_PRIVATE);
						SharedPreferences.Editor spEd=sp.edit();
						spEd.putString("userName", vUserName.getText().toString());  //保存用户名
						spEd.remove("userPassword");  //不保存密码
						// commit() writes synchronously, so the username is stored before the
						// screen closes.
						spEd.commit();//提交
					}

					@Override
					public void onFailure(Exception exception) {
						vLogin.setEnabled(true);
						stopWaiting();
						mExceptionHandler.handler(exception);
					}
				});
				
			}
		});
		findViewById(R.id.find).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = mSiteConfigManager.getLocalSiteConfig().getAfterSaleTel();
				// With no number configured the tap does nothing. ACTION_CALL dials directly and
				// needs the call-phone permission.
				if(!TextUtils.isEmpty(tel)){ 
					 Uri uri = Uri.parse("tel:" + tel); 
					 Intent intent = new Intent(Intent.ACTION_CALL, uri); 
					 startActivity(intent); 
				}
			}
		});
	}
	
	

}
