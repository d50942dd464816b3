/*
 * Base receiver that takes the PushMessage from the "message" extra of each broadcast and hands it
 * to a subclass.
 */
package t3.s4.modmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getSerializableExtra returns null when the extra is absent, so subclasses can receive a
		// null msg.
		PushMessage msg = (PushMessage) intent
				.getSerializableExtra("message");

		onMessageReceive(context, intent, msg);
	}

	public abstract void onMessageReceive(Context context, Intent intent,
			PushMessage msg);

}
