/*
 * Builds and sends the user-center API calls: profile update, password change and paged coupon
 * lookup. Each call first stamps the request with the stored session ticket, the app version name,
 * the push token and provider, and the device identifier, then sends it with requestNotFillSSkey.
 * The coupon lookup also reports locally cached coupons before the network call, but only for the
 * first page.
 */
package com.t3.s4.qingweiford.index;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.FindCacheCallback;
import com.dorrevio.store.IDbProvider;
import com.lidroid.xutils.exception.DbException;
import com.t3.s4.qingweiford.usercenter.GetCouponRequest;
import com.t3.s4.qingweiford.usercenter.GetCouponResponse;

import java.util.List;

public class EditinfoManager {
	ApiHelper mApiHelper;

	AppConfigManager mAppConfigManager;

	ApplicationHelper mApplicationHelper;

	IDbProvider mDbProvider;
	public EditinfoManager(ApiHelper helper, AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper, IDbProvider dbprovider,
			IdentifierHelper ihelper) {
		super();

		this.mApiHelper = helper;
		this.mAppConfigManager = appConfigManager;
		this.mApplicationHelper = applicationHelper;
		
		mDbProvider = dbprovider;
		Ihelper = ihelper;
	}
	  IdentifierHelper Ihelper;

	public void submitEditinfo(SynchronizeRequest request,
			IApiCallback<ResponseBase> callback) {
		
		// Session ticket and push settings are read from the config at call time, so a re-login
		// between calls is picked up.
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		
		mApiHelper.requestNotFillSSkey(request, ResponseBase.class, callback);
	}
	/**
	 * Same stamping and sending as submitEditinfo, applied to the password request.
	 */
	public void UpdatePsw(UpdatePwdRequest request,
			IApiCallback<ResponseBase> callback) {
		
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		
		mApiHelper.requestNotFillSSkey(request, ResponseBase.class, callback);
	}
	/*
	 * 获取优惠券信息
	 */
	public void getCouponInfo(int page,int pagesize,FindCacheCallback<ApiCoupon> cacheCallback,IApiCallback<GetCouponResponse> callback){

		// Only the first page reads the cache. The cache callback receives the stored list, or
		// null when the table is empty or the read throws; cacheCallback itself may be null.
		if (page == 1) {
			try {
				List<ApiCoupon> result = mDbProvider.getDbUtil().findAll(ApiCoupon.class);
				if (result != null && result.size() > 0)
				{
					if (cacheCallback != null)
						cacheCallback.findCache(result);
				}
				else
				{
					if (cacheCallback != null)
						cacheCallback.findCache(null);
				}
			} catch (DbException e) {
				e.printStackTrace();
				if (cacheCallback != null)
					cacheCallback.findCache(null);
			}
		}

		// The network request is sent for every page, including page 1 after the cache has been
		// reported.
		GetCouponRequest request=new GetCouponRequest();
		request.Page=page;
		request.PageSize=pagesize;
		
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		
		mApiHelper.requestNotFillSSkey(request, GetCouponResponse.class, callback);
		
	}
}
