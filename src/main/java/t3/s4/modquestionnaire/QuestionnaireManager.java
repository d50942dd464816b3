/*
 * Sends the questionnaire API calls. Each of the two public methods stamps a request with the same
 * client context: session ticket, push token and push provider read from AppConfigManager, the app
 * version name, and the identifier from IdentifierHelper. It then hands the request to
 * ApiHelper.requestNotFillSSkey along with the expected response class, so the caller's callback
 * receives the result or failure. getQuestionnaire builds a new request of its own, while
 * submitQuestionnaire writes these fields onto the request the caller built.
 */
package t3.s4.modquestionnaire;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.IDbProvider;

public class QuestionnaireManager {

	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	IDbProvider mDbProvider;
	IdentifierHelper Ihelper;

	public QuestionnaireManager(ApiHelper helper,
			AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper, IDbProvider dbprovider,
			IdentifierHelper ihelper) {
		mApiHelper = helper;
		mAppConfigManager = appConfigManager;
		mApplicationHelper = applicationHelper;
		mDbProvider = dbprovider;
		Ihelper = ihelper;
	}

	public void getQuestionnaire(
			final IApiCallback<GetQuestionnaireResponse> callback) {
		GetQuestionnaireRequest request = new GetQuestionnaireRequest();
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();

		mApiHelper.requestNotFillSSkey(request,
				GetQuestionnaireResponse.class, callback);
	}

	/**
	 * The caller fills the answer fields; only the shared context fields are written here,
	 * overwriting any values the caller already put in them.
	 */
	public void submitQuestionnaire(SubmitQuestionnaireRequest request,
			final IApiCallback<ResponseBase> callback) {
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		
		mApiHelper.requestNotFillSSkey(request,
				ResponseBase.class, callback);
		
	}
}
