/*
 * Keeps lock-screen messages in the local database and syncs them with the server.
 * getLockScreenMessage fetches a message by id and stores it, and getReadyMessage hands out the
 * first unread one. setReadType marks a message read and reports that. notifyReaded deletes the
 * local row once the server accepts the report, and notifyAllMessage resends reports for every
 * read row still stored, so a row stays until a report succeeds. Every request carries the session
 * key, app version, push token, push provider and terminal identifier from configuration.
 */
package t3.s4.modlockscreenmessage;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.IDbProvider;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class LockScreenMessageManager {
	
	/**
	 * Module name that push payloads must carry for LockScreenMessagePushModule to handle them.
	 */
	public static String BusModuleName = "LockScrMsg";
	
	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	IDbProvider mDbProvider;
	IdentifierHelper Ihelper;
	
	public LockScreenMessageManager(ApiHelper helper,
			AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper,
			IDbProvider dbprovider,
			IdentifierHelper ihelper){
		mApiHelper = helper;
		mAppConfigManager = appConfigManager;
		mApplicationHelper = applicationHelper;	
		mDbProvider = dbprovider;
		Ihelper = ihelper;
	}
	
	public void getLockScreenMessage(int messageid,final  IApiCallback<GetLockScreenMessageResponse> callback)
	{
		GetLockScreenMessageRequest request = new GetLockScreenMessageRequest();
		request.MessageId = messageid;
		request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		mApiHelper.requestNotFillSSkey(request, GetLockScreenMessageResponse.class, new IApiCallback<GetLockScreenMessageResponse>() {

			@Override
			public void onFailure(Exception e) {
				if (callback != null) {
					callback.onFailure(e);
				}
			}

			@Override
			public void onSuccess(GetLockScreenMessageResponse response) {
				// The message is stored only when StatusCode is 1; a save error is only printed,
				// and the caller still gets onSuccess.
				if(response.StatusCode ==1)
				{
					try {
						mDbProvider.getDbUtil().save(response.LockScreenMessage);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
		});
	}
	
	/**
	 * Returns null when no row matches or the query throws.
	 */
	public LockScreenMessage getLocalLockScreenMessage(int messageid)
	{
		LockScreenMessage message = null;
		try {
			message = mDbProvider.getDbUtil().findFirst(Selector.from(LockScreenMessage.class).where("MessageRecordId", "=", messageid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * Resends a read report for each stored read message; each success with StatusCode 1 deletes
	 * that row, so failed reports are retried on the next call.
	 */
	public void notifyAllMessage()
	{
		try {
			List<LockScreenMessage> messages =  mDbProvider.getDbUtil().findAll(Selector.from(LockScreenMessage.class).where("IsRead", "=", true));
			if(messages != null && messages.size() !=0){
				for( LockScreenMessage msg :messages)
				{
					notifyReaded(msg,null);
				}
			}			
		} catch (DbException e) {
			e.printStackTrace();
		}		
	}
	
	public void notifyReaded(final LockScreenMessage message, final IApiCallback<ResponseBase> callback)
	{
		// Only messages marked IsRead are reported; a null or unread message produces no request
		// and no callback.
		if(message != null && message.IsRead)
		{		
			ReadedLockScreenMessageRequest request = new ReadedLockScreenMessageRequest();
			request.MessageRecordId = message.MessageRecordId;
			request.ReadType = message.ReadType;
			request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);
			request.AppVersion = mApplicationHelper.getVersionName();
			request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
			request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);
			request.TerminalCode = Ihelper.getIdentifier();
			mApiHelper.requestNotFillSSkey(request, ResponseBase.class, new IApiCallback<ResponseBase>() {

				@Override
				public void onFailure(Exception e) {
					if (callback != null) {
						callback.onFailure(e);
					}
				}

				@Override
				public void onSuccess(ResponseBase response) {
					// Deleting the local row is what stops notifyAllMessage from resending this
					// report.
					if(response.StatusCode ==1)
					{
						try {
							mDbProvider.getDbUtil().delete(message);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					if (callback != null) {
						callback.onSuccess(response);
					}
				}
			});
		}
	}
	
	/**
	 * Does nothing when the id has no local row. The report goes out only after the update
	 * succeeds, since both share one try block.
	 */
	public void setReadType(int messageid,int readtype){
		LockScreenMessage message = getLocalLockScreenMessage(messageid);
		if(message != null)
		{
			message.IsRead = true;
			message.ReadType = readtype;
			
			try {
				mDbProvider.getDbUtil().saveOrUpdate(message);
				notifyReaded(message,null);
			} catch (DbException e) {
				e.printStackTrace();
			}	 
		}
	}
	
	/**
	 * Returns the first stored message not yet read, or null; read rows remain only until their
	 * report succeeds and are skipped here.
	 */
	public LockScreenMessage getReadyMessage()
	{
		LockScreenMessage message = null;
		try {
			message = mDbProvider.getDbUtil().findFirst(Selector.from(LockScreenMessage.class).where("IsRead", "=", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return message;
	}
}
