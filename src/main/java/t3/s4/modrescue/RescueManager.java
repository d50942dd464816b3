/*
 * Builds rescue API requests and sends them through ApiHelper. Each public method first stamps the
 * request with values read at call time: the session ticket, push token and push provider from
 * AppConfigManager, the version name from ApplicationHelper and the identifier from Ihelper. It
 * then hands the request to requestNotFillSSkey with the response class the callback expects, so
 * results reach the caller only through that callback.
 */
package t3.s4.modrescue;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.IDbProvider;

public class RescueManager {
	ApiHelper mApiHelper;
	IdentifierHelper Ihelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	IDbProvider mDbProvider;
/**
 * Every collaborator comes from the caller and none is checked for null, so each must be set
 * before submitRescue or getRescues runs.
 */
public RescueManager(ApiHelper helper,AppConfigManager appConfigManager,ApplicationHelper applicationHelper,IDbProvider dbprovider,IdentifierHelper ihelper){
	mApiHelper=helper;
	mAppConfigManager=appConfigManager;
	mApplicationHelper=applicationHelper;
	mDbProvider=dbprovider;
	Ihelper=ihelper;
}
/**
 * The caller fills the rescue-specific fields; the five shared fields below are overwritten on the
 * passed object, replacing anything the caller put there.
 */
public void submitRescue(RescueRequest request,IApiCallback<ResponseBase> callback){
	request.AuthenticationTicket=mAppConfigManager.getStringConfig(Key.SessionKey);
	request.AppVersion=mApplicationHelper.getVersionName();
	request.PushToken=mAppConfigManager.getStringConfig(Key.Token);
	request.PushProvider=mAppConfigManager.getStringConfig(Key.PushProvider);
	request.TerminalCode=Ihelper.getIdentifier();
	mApiHelper.requestNotFillSSkey(request, ResponseBase.class, callback);
}

/**
 * page and pagesize are copied as given, with no range check here.
 */
public void getRescues(int page, int pagesize, IApiCallback<GetRescueHistoryResponse> callback) {
	GetRescuesHistoryRequest request = new GetRescuesHistoryRequest();
	request.Page=page;
	request.PageSize=pagesize;
	request.AuthenticationTicket=mAppConfigManager.getStringConfig(Key.SessionKey);
	request.AppVersion=mApplicationHelper.getVersionName();
	request.PushToken=mAppConfigManager.getStringConfig(Key.Token);
	request.PushProvider=mAppConfigManager.getStringConfig(Key.PushProvider);
	request.TerminalCode=Ihelper.getIdentifier();
	mApiHelper.requestNotFillSSkey(request,GetRescueHistoryResponse.class, callback);
}
}
