/*
 * Timer part that, on each tick while any network is available, resends read reports for stored
 * messages through notifyAllMessage.
 */
package t3.s4.modlockscreenmessage;

import com.dorrevio.LazySetting;
import com.dorrevio.alwayson.TimerServicePart;
import com.dorrevio.di.DiInject;
import com.dorrevio.net.NetWorkHelper;

public class NotifyService extends TimerServicePart{
	
	@DiInject
	LockScreenMessageManager mLockScreenMessageManager;
	
	public NotifyService(LockScreenMessageManager lockScreenMessageManager)
	{
		mLockScreenMessageManager = lockScreenMessageManager;
	}
	
	public NotifyService(long period,long startdelay)
	{
		setPeriod(period);
		setStartdelay(startdelay);
	}

	@Override
	public void onTimerTick() {

		 if(NetWorkHelper.getNetWorkType(LazySetting.getApplication()) != NetWorkHelper.NetWork_None)
		 {
			 mLockScreenMessageManager.notifyAllMessage();
		 }
	}
}
