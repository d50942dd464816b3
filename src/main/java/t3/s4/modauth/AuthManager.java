/*
 * Tracks and changes the signed-in state. A session ticket in app config plus a non-zero stored
 * customer id count as logged in. Login sends the credentials and, on status 1, stores the
 * returned ticket and user info before handing the response to the caller. Logout builds its
 * request from the current config, clears the ticket and user info locally, then sends the request
 * with no callback.
 */
package t3.s4.modauth;

import android.text.TextUtils;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.IDbProvider;

import t3.s4.moduserinfo.UserInfoManager;

public class AuthManager {
	
	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	UserInfoManager mUserInfoManager;
	IDbProvider mDbProvider;
	IdentifierHelper Ihelper;
	
	public AuthManager(ApiHelper helper,AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper,
			UserInfoManager userInfoManager,IDbProvider dbprovider,
			IdentifierHelper ihelper){
		mApiHelper = helper;
		mAppConfigManager = appConfigManager;
		mApplicationHelper = applicationHelper;
		mUserInfoManager = userInfoManager;
		mDbProvider = dbprovider;
		Ihelper = ihelper;
	}
	
	/**
	 * Needs both a non-empty session ticket and a non-zero customer id config value; if either is
	 * missing the result is false.
	 */
	public boolean isLogined(){
		return !TextUtils.isEmpty(mAppConfigManager.getStringConfig(Key.SessionKey)) && mAppConfigManager.getIntConfig("UserInfo_CustomerId") != 0;
	}
	
	public void Login(String username,String password,final IApiCallback<LoginResponse> callback){
		LoginRequest request = new LoginRequest();
		request.UserName = username;
		request.PassWord = password;
		// No ticket is attached here, since the caller has no session yet.
		mApiHelper.requestWithoutTicket(request,LoginResponse.class,new IApiCallback<LoginResponse>() {

			@Override
			public void onFailure(Exception exception) {
				if(callback != null)
					callback.onFailure(exception);
			}

			@Override
			public void onSuccess(LoginResponse response) {
				// Only status 1 stores the session. Any other status still reaches the caller's
				// onSuccess, so the caller must check StatusCode itself.
				if(response.StatusCode == 1){
					mAppConfigManager.setConfig(Key.SessionKey, response.AuthenticationTicket);
					mUserInfoManager.savaUserInfo(response.UserInfo);
				}
				if(callback != null)
					callback.onSuccess(response);
			}
		});
	}
	
	public void Logout(){
		LogoutRequest request =	new  LogoutRequest();
		// Every field is read before the ticket is removed below, so the request still carries the
		// ticket being ended.
		request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		
		mAppConfigManager.removeConfig(Key.SessionKey);
		mUserInfoManager.clearUserInfo();
		
		// Sent with a null callback: local sign-out has already happened, so the server's answer
		// is not used.
		mApiHelper.requestNotFillSSkey(request,ResponseBase.class,null);
	}

}
