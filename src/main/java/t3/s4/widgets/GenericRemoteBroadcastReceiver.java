package t3.s4.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the answer broadcasts of NetServiceCenter for one response class T. Register it for
 * ActivityUtil's getCompletAction and getErrorAction of T: an error action calls onError, any
 * other action calls onComplet.
 */
public abstract class GenericRemoteBroadcastReceiver<T> extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras hold the app's own classes, so they are read with the app's class loader.
		intent.setExtrasClassLoader(getClass().getClassLoader());
		String action = intent.getAction();
		if (action != null && action.endsWith(ActivityUtil.ErrorSuffix)) {
			onError((TxException) intent
					.getSerializableExtra(ActivityUtil.Extra_Error));
		} else {
			onComplet((T) intent.getSerializableExtra(ActivityUtil.Extra_Response));
		}
	}

	/**
	 * The server answered. Any status code comes here, so check StatusCode.
	 */
	public abstract void onComplet(T data);

	public abstract void onError(TxException error);
}
