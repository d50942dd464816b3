package t3.s4.widgets;

import android.content.Context;
import android.content.Intent;

import com.dorrevio.LazySetting;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.RequestBase;

import java.io.Serializable;
import java.util.UUID;

import t3.s4.modupgrade.GetSoftVersionReqeust;
import t3.s4.modupgrade.GetSoftVersionResponse;

/**
 * Sends requests through the app's ApiHelper and answers by broadcast, for
 * GenericRemoteBroadcastReceiver: the response under ActivityUtil.getCompletAction of the response
 * class, a failure as a TxException under getErrorAction.
 */
public class NetServiceCenter {

	/**
	 * Asks for the server's software version. callback may be null; if given, it gets the same
	 * outcome as the broadcast. Returns the id that the broadcast and the callback carry.
	 */
	public static String GetSoftVersionReqeust(Context context,
			GetSoftVersionReqeust request,
			IResponseCallback<GetSoftVersionResponse> callback) {
		return send(context, request, GetSoftVersionResponse.class, callback);
	}

	/**
	 * ApiHelper fills the common request fields and sends it asynchronously, so this returns
	 * before any answer.
	 */
	private static <Trequest extends RequestBase, Tresponse extends Serializable> String send(
			Context context, Trequest request, final Class<Tresponse> clazz,
			final IResponseCallback<Tresponse> callback) {
		final Context app = context.getApplicationContext();
		final ActivityUtil util = new ActivityUtil(app);
		final String id = UUID.randomUUID().toString();
		ApiHelper apiHelper = LazySetting.getDiContainer().getComponent(
				ApiHelper.class);
		apiHelper.request(request, clazz, new IApiCallback<Tresponse>() {

			@Override
			public void onSuccess(Tresponse response) {
				Intent intent = new Intent(util.getCompletAction(clazz));
				intent.putExtra(ActivityUtil.Extra_Response, response);
				intent.putExtra(ActivityUtil.Extra_Id, id);
				app.sendBroadcast(intent);
				if (callback != null)
					callback.onResponse(response, id);
			}

			@Override
			public void onFailure(Exception exception) {
				TxException error = new TxException(exception);
				Intent intent = new Intent(util.getErrorAction(clazz));
				intent.putExtra(ActivityUtil.Extra_Error, error);
				intent.putExtra(ActivityUtil.Extra_Id, id);
				app.sendBroadcast(intent);
				if (callback != null)
					callback.onError(error, id);
			}
		});
		return id;
	}
}
