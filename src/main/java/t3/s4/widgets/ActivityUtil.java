package t3.s4.widgets;

import android.content.Context;

import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.RequestBase;

/**
 * Requests and their broadcasts for a screen. NetServiceCenter answers a request by a broadcast
 * whose action is made from the response class: getCompletAction carries the response in
 * Extra_Response, getErrorAction carries a TxException in Extra_Error. Both carry Extra_Id.
 */
public class ActivityUtil {
	public static final String Extra_Response = "response";
	public static final String Extra_Error = "error";
	/**
	 * The id that NetServiceCenter returned for the request being answered.
	 */
	public static final String Extra_Id = "id";

	static final String CompletSuffix = ".complet";
	static final String ErrorSuffix = ".error";

	private ApplicationHelper mApplicationHelper;

	public ActivityUtil(Context context) {
		mApplicationHelper = new ApplicationHelper(context);
	}

	/**
	 * The response class's unique intent name plus ".complet". GetSoftVersionResponse gives
	 * "com.tx.ibusiness.s4.ag16.t3.s4.modupgrade.getsoftversion.complet".
	 */
	public String getCompletAction(Class<?> responseClass) {
		return mApplicationHelper.getUqIntent(responseClass) + CompletSuffix;
	}

	/**
	 * The response class's unique intent name plus ".error".
	 */
	public String getErrorAction(Class<?> responseClass) {
		return mApplicationHelper.getUqIntent(responseClass) + ErrorSuffix;
	}

	/**
	 * A new request of the class. The common fields (version, ticket, terminal and push fields)
	 * are filled by ApiHelper when NetServiceCenter sends it.
	 */
	public <T extends RequestBase> T getRequest(Class<T> requestClass) {
		try {
			return requestClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(requestClass.getName()
					+ " needs a public no-argument constructor", e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(requestClass.getName()
					+ " needs a public no-argument constructor", e);
		}
	}
}
