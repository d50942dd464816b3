/*
 * Watches for the screen turning off. When a stored message is still unread, it calls the keyguard
 * helper's disableKeyguard and launches LockScreenActivity with that message. With no unread
 * message it calls reenableKeyguard instead. The receiver is registered in onCreate and
 * unregistered in onDestory, both on the application context.
 */
package t3.s4.modlockscreenmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrevio.LazySetting;
import com.dorrevio.alwayson.ServicePart;
import com.dorrevio.lockscreen.DisableKeyguardHelper;
import com.lidroid.xutils.util.LogUtils;

public class ViewLockScreenServicePart implements ServicePart {
	
	ScreenOffReceiver receiver;
	LockScreenMessageManager mLockScreenMessageManager;
	
	public ViewLockScreenServicePart(LockScreenMessageManager lockScreenMessageManager)
	{
		mLockScreenMessageManager = lockScreenMessageManager;
	}
	
	@Override
	public void onCreate(Context context) {
		receiver = new ScreenOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, not to ones
		// declared in the manifest.
		LazySetting.getApplication().registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return 0;
	}

	@Override
	public void onDestory() {
		LazySetting.getApplication().unregisterReceiver(receiver);
	}
	
	public class ScreenOffReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			LockScreenMessage msg = mLockScreenMessageManager.getReadyMessage();
			
			LogUtils.d("ViewLockScreenServicePart ACTION_SCREEN_OFF");
			
			if(msg == null)
			{
				LogUtils.d("ViewLockScreenServicePart msg is null");
				DisableKeyguardHelper.reenableKeyguard(context);
			}
			else
			{
				DisableKeyguardHelper.disableKeyguard(context);
				Intent intentstart = new Intent(context.getApplicationContext(), LockScreenActivity.class);			
				// NEW_TASK is required when starting an activity from a non-activity context.
				intentstart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentstart.putExtra("msg", msg);
				context.getApplicationContext().startActivity(intentstart);
			}
		}
	}
}
