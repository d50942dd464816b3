/*
 * Builds a page request for common faults and sends it through ApiHelper, which reports to the
 * caller's callback. Each request has the page fields set along with identification read from
 * config and helpers: session ticket, app version, push token and provider, and terminal
 * identifier. All collaborators arrive through the constructor and are kept in fields.
 */
package t3.s4.modcommonfailure;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.IDbProvider;

public class CommonfailureManager {
	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	IDbProvider mDbProvider;
	IdentifierHelper Ihelper;

	public CommonfailureManager(ApiHelper apiHelper, AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper, IDbProvider dbprovider, IdentifierHelper ih) {
		mApiHelper = apiHelper;
		mAppConfigManager = appConfigManager;
		mApplicationHelper = applicationHelper;
		mDbProvider = dbprovider;
		Ihelper = ih;
	}

	public void getCommonfailures(int page, int pagesize, IApiCallback<GetCommonfailureResponse> callback) {
		GetCommonfailureRequest req = new GetCommonfailureRequest();
		req.Page = page;
		req.PageSize = pagesize;
		// The session key is read from config on every call, so each page sends the ticket stored
		// at that moment.
		req.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);
		req.AppVersion = mApplicationHelper.getVersionName();
		req.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		req.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);

		req.TerminalCode = Ihelper.getIdentifier();
		mApiHelper.requestNotFillSSkey(req, GetCommonfailureResponse.class, callback);
	}
}
