/*
 * Central point for push messaging: stores the push token and provider in app config, reports this
 * device to the server, and fetches paged message lists. Incoming push events first send a
 * delivery receipt, then are broadcast to every sub-module in the shared static list. Every
 * request gets the same identity fields from config, the application helper and the identifier
 * helper before it is sent through ApiHelper. The first page of a list can be answered early from
 * the local database through the cache callback, before the network result arrives.
 */
package t3.s4.modmessage;

import android.content.Context;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.FindCacheCallback;
import com.dorrevio.store.IDbProvider;
import com.dorrevio.structure.NullAble;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理
 *
 */
public class MessageManager {

	/**
	 * Collaborators are supplied through the constructor and are never replaced afterwards.
	 */
	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	IDbProvider mDbProvider;
	IdentifierHelper Ihelper;

	/**
	 * Static, so sub-modules registered once are shared by every MessageManager instance.
	 * Registration order is the call order.
	 */
	private static List<IPushMessageSubModule> subModules = new ArrayList<IPushMessageSubModule>();

	public static void registerSubModules(IPushMessageSubModule module) {
		// Duplicates are not checked, so registering the same module twice makes each event reach
		// it twice.
		subModules.add(module);
	}



	public MessageManager(ApiHelper helper, AppConfigManager appConfigManager,
                          ApplicationHelper applicationHelper, IDbProvider dbprovider, IdentifierHelper ihelper) {
		super();
		mApiHelper = helper;
		mAppConfigManager = appConfigManager;
		mApplicationHelper = applicationHelper;
		mDbProvider = dbprovider;
		Ihelper = ihelper;
	}

	/**
	 * Both values must be saved before updateTerminal or any other request if the server is to
	 * receive a token. Until then the config lookups supply whatever is stored under those keys.
	 */
	public void savePushToken(String token, String tokentype) {
		mAppConfigManager.setConfig(Key.Token, token);
		mAppConfigManager.setConfig(Key.PushProvider, tokentype);
	}

	public String getPushToken() {
		return mAppConfigManager.getStringConfig(Key.Token);
	}

	public String getPushTokenType() {
		return mAppConfigManager.getStringConfig(Key.PushProvider);
	}

	/**
	 * Sends the session key, app version, stored token and provider, and device identifier so the
	 * server can bind this terminal to the push token.
	 */
	public void updateTerminal(final IApiCallback<ResponseBase> callback) {
		UpdateTerminalRequest request = new UpdateTerminalRequest();
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		mApiHelper.requestNotFillSSkey(request, ResponseBase.class, callback);
	}



	public void onMessageReceived(Context ctx, String busmodule, int busid) {
		// A delivery receipt is sent before the sub-modules run, with a null callback, so its
		// result is ignored and it does not wait for the sub-modules.
		NotifyBackReach(busid, null);
		for (IPushMessageSubModule mod : subModules) {
			mod.onMessageReceived(ctx, busmodule, busid);
		}
	}

	public void onNotificationArrived(Context ctx, String title,
			String description, String busmodule, int busid) {
		NotifyBackReach(busid, null);

		for (IPushMessageSubModule mod : subModules) {
			mod.onNotificationArrived(ctx, title, description, busmodule, busid);
		}
	}

	public void onNotificationClicked(Context ctx, String title,
			String description, String busmodule, int busid) {
		// Unlike the arrival handlers, a click sends no receipt; marking as read is done by the
		// caller through NotifyBackReaded.
		for (IPushMessageSubModule mod : subModules) {
			mod.onNotificationClicked(ctx, title, description, busmodule, busid);
		}	
	}
	
	
	
	public void onItemClicked(HybtActivity ctx, PushMessage message) {
		for (IPushMessageSubModule mod : subModules) {
			mod.onItemClicked(ctx, message);
		}	
	}

	/**
	 * page is 1-based: only page 1 consults the local cache.
	 */
	public void getMessages(int page, int pagesize,
			FindCacheCallback<PushMessage> cacheCallback,
			IApiCallback<GetMessagesResponse> callback) {
		// The cache callback runs synchronously before the network request is issued. An empty
		// table, a null result or a DbException all produce findCache(null), so the caller gets
		// exactly one cache answer for page 1 when it passes a callback.
		if (page == 1) {
			try {
				List<PushMessage> result = mDbProvider.getDbUtil().findAll(
						PushMessage.class);
				if (result != null && result.size() > 0) {
					if (cacheCallback != null) {
						cacheCallback.findCache(result);
					}
				} else {
					if (cacheCallback != null) {
						cacheCallback.findCache(null);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();

				if (cacheCallback != null) {
					cacheCallback.findCache(null);
				}
			}
		}

		// The network request is sent on every page, including page 1 after the cache answer.
		GetMessagesRequest request = new GetMessagesRequest();
		request.Page = page;
		request.PageSize = pagesize;

		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		mApiHelper
				.requestNotFillSSkey(request, GetMessagesResponse.class,
						callback);

	}
	
	/**
	 * Follows the same cache-then-network order as getMessages, reading the same PushMessage table
	 * for page 1.
	 */
	public void getNewsMessages(int page, int pagesize,
			FindCacheCallback<PushMessage> cacheCallback,
			IApiCallback<GetNewsMessagesResponse> callback) {
		if (page == 1) {
			try {
				List<PushMessage> result = mDbProvider.getDbUtil().findAll(
						PushMessage.class);
				if (result != null && result.size() > 0) {
					if (cacheCallback != null) {
						cacheCallback.findCache(result);
					}
				} else {
					if (cacheCallback != null) {
						cacheCallback.findCache(null);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();

				if (cacheCallback != null) {
					cacheCallback.findCache(null);
				}
			}
		}

		GetNewsMessagesRequest request = new GetNewsMessagesRequest();
		request.Page = page;
		request.PageSize = pagesize;

		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		mApiHelper
				.requestNotFillSSkey(request, GetNewsMessagesResponse.class,
						callback);

	}


	/**
	 * Delivery receipt: IsRead stays null, which is what separates it from the read receipt below.
	 */
	public void NotifyBackReach(int messageid, IApiCallback<ResponseBase> cb) {
		MessageNotifyBackRequest request = new MessageNotifyBackRequest();
		request.MessageRecordId = messageid;
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		mApiHelper.requestNotFillSSkey(request, ResponseBase.class, cb);
	}
	
	/**
	 * 通知已读
	 * @param messageid
	 * @param cb
	 */
	public void NotifyBackReaded(int messageid, IApiCallback<ResponseBase> cb) {
		MessageNotifyBackRequest request = new MessageNotifyBackRequest();
		request.MessageRecordId = messageid;
		// Wrapping true in NullAble is the only difference from NotifyBackReach.
		request.IsRead = new NullAble<Boolean>(true);
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();

		mApiHelper.requestNotFillSSkey(request, ResponseBase.class, cb);

	}

}
