/*
 * Handles push events whose bus module equals LockScreenMessageManager.BusModuleName, and uses the
 * bus id as the message id. When a push arrives or is received, the message is only fetched and
 * stored unread for getReadyMessage. Clicking the notification or a message list item fetches it
 * and, when StatusCode is 1, opens LockScreenMessageDetailActivity with it. Failures are ignored
 * on every path.
 */
package t3.s4.modlockscreenmessage;

import android.content.Context;
import android.content.Intent;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.store.IDbProvider;

import t3.s4.modmessage.IPushMessageSubModule;
import t3.s4.modmessage.PushMessage;

public class LockScreenMessagePushModule implements IPushMessageSubModule {
	
	IDbProvider mDbProvider;
	LockScreenMessageManager mLockScreenMessageManager;
	
	public LockScreenMessagePushModule(LockScreenMessageManager lockScreenMessageManager,IDbProvider dbprovider){
		mLockScreenMessageManager = lockScreenMessageManager;
		mDbProvider = dbprovider;
	}

	/**
	 * busmodule must not be null, since equals is called on it.
	 */
	private boolean isthismod(String busmodule)
	{
		return busmodule.equals(LockScreenMessageManager.BusModuleName);
	}	
	
	@Override
	public void onMessageReceived(final Context context, String busmodule, int busid) {
		if(isthismod(busmodule))
		{
			mLockScreenMessageManager.getLockScreenMessage(busid, null);
		}		
	}

	@Override
	public void onNotificationArrived(final Context context, String title,
			String description, String busmodule, int busid) {
		if(isthismod(busmodule))
		{
			mLockScreenMessageManager.getLockScreenMessage(busid, null);
		}	
	}

	@Override
	public void onNotificationClicked(final Context context, String title,
			String description, String busmodule, int busid) {
		if(isthismod(busmodule))
		{
			mLockScreenMessageManager.getLockScreenMessage(busid, new IApiCallback<GetLockScreenMessageResponse>() {
				@Override
				public void onFailure(Exception e) {
				}

				@Override
				public void onSuccess(GetLockScreenMessageResponse response) {
					if(response.StatusCode ==1)
					{
						Intent intent = new Intent(context,LockScreenMessageDetailActivity.class);
		        		intent.putExtra("msg", response.LockScreenMessage); 
		        		// NEW_TASK is needed to start an activity from a non-activity context, and
		        		// as the only flag it also makes the detail screen call setHomeToFinish.
		        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		context.startActivity(intent);
					}
				}
			});
		}	
	}
	
	@Override
	public void onItemClicked(final HybtActivity context,PushMessage msg) {
		if(isthismod(msg.BusModule))
		{
			mLockScreenMessageManager.getLockScreenMessage(msg.BusTagId, new IApiCallback<GetLockScreenMessageResponse>() {
				@Override
				public void onFailure(Exception e) {
				}

				@Override
				public void onSuccess(GetLockScreenMessageResponse response) {
					if(response.StatusCode ==1)
					{
						// The context here is an activity, so no NEW_TASK flag is set and the
						// detail screen skips setHomeToFinish.
						Intent intent = new Intent(context,LockScreenMessageDetailActivity.class);
		        		intent.putExtra("msg", response.LockScreenMessage); 
		        		context.startActivity(intent);
					}
				}
			});
		}	
	}
}
