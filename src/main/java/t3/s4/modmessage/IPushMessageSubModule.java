/*
 * Callbacks that MessageManager fans out to each registered sub-module when a push arrives, a
 * notification shows or is tapped, or a list item is clicked.
 */
package t3.s4.modmessage;

import android.content.Context;

import com.dorrevio.activity.HybtActivity;

public interface IPushMessageSubModule {
	public void onMessageReceived(Context ctx, String busmodule, int busid);

	public void onNotificationArrived(Context ctx, String title,
			String description, String busmodule, int busid);

	public void onNotificationClicked(Context ctx, String title,
			String description, String busmodule, int busid);
	
	public void onItemClicked(HybtActivity ctx, PushMessage message);
	
}
