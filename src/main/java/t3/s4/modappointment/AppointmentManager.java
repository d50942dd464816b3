/*
 * Builds and sends the appointment API requests: submitting a booking, fetching the selectable
 * arrival times, and fetching a page of history. Each request is stamped with the session ticket,
 * app version, push token, push provider and terminal identifier from the injected helpers, then
 * sent through ApiHelper.requestNotFillSSkey. The time list is also kept in the local database.
 * The cached rows are delivered first, then replaced when the server answers with status 1.
 */
package t3.s4.modappointment;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.FindCacheCallback;
import com.dorrevio.store.IDbProvider;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

public class AppointmentManager {
    ApiHelper mApiHelper;
    AppConfigManager mAppConfigManager;
    ApplicationHelper mApplicationHelper;
    IDbProvider mDbProvider;
    IdentifierHelper Ihelper;

    public AppointmentManager(ApiHelper helper,
                              AppConfigManager appConfigManager,
                              ApplicationHelper applicationHelper,
                              IDbProvider dbprovider,
                              IdentifierHelper ihelper) {
        mApiHelper = helper;
        mAppConfigManager = appConfigManager;
        mApplicationHelper = applicationHelper;
        mDbProvider = dbprovider;
        this.Ihelper = ihelper;
    }

    /**
     * 提交预约
     *
     * @param request  预约请求对象
     * @param callback 回调
     */
    public void submitAppointment(AppointmentRequest request, final IApiCallback<ResponseBase> callback) {
        // The caller's request object is changed in place: these five common fields overwrite
        // whatever it held.
        request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);

        request.AppVersion = mApplicationHelper.getVersionName();
        request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
        request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);

        request.TerminalCode = Ihelper.getIdentifier();

        // The caller's callback is passed unchanged, so success and failure go straight back to
        // it.
        mApiHelper.requestNotFillSSkey(request, ResponseBase.class, callback);

    }

    /**
     * 预约可选时刻
     *
     * @param callback 回调
     */
    public void getAppointmentTimes(Date arrivalDate, FindCacheCallback<AppointmentTime> cacheCallback, final IApiCallback<GetAppointmentTimesResponse> callback) {
        //获取缓存数据
        try {
            // The cache is read before the network request is sent. findCache is called exactly
            // once: with the stored rows, or with null when the table is empty or the read throws.
            List<AppointmentTime> result = mDbProvider.getDbUtil().findAll(AppointmentTime.class);
            if (result != null && result.size() > 0) {
                cacheCallback.findCache(result);
            } else {
                cacheCallback.findCache(null);
            }
        } catch (DbException e) {
            e.printStackTrace();
            cacheCallback.findCache(null);
        }

        //更新缓存
        GetAppointmentTimesRequest request = new GetAppointmentTimesRequest();
        // The cached rows carry no date, but the request carries the chosen arrival date.
        request.ArrivalDate = arrivalDate;
        request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);

        request.AppVersion = mApplicationHelper.getVersionName();
        request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
        request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);

        request.TerminalCode = Ihelper.getIdentifier();

        mApiHelper.requestNotFillSSkey(request, GetAppointmentTimesResponse.class, new IApiCallback<GetAppointmentTimesResponse>() {


            @Override
            public void onFailure(Exception exception) {
                // The caller's callback may be null; both outcomes check it before calling.
                if (callback != null) {
                    callback.onFailure(exception);
                }

            }

            @Override
            public void onSuccess(GetAppointmentTimesResponse response) {
                // Only a response with StatusCode 1 rewrites the cache. Any other status leaves
                // the stored rows as they were, but the response is still passed to the callback.
                if (response.StatusCode == 1) {
                    try {

                        // All old rows are deleted before the new ones are saved, so the cache
                        // holds only the latest list. If a save throws, the exception is caught
                        // and the rows saved so far remain.
                        mDbProvider.getDbUtil().deleteAll(AppointmentTime.class);
                        for (String item : response.AppointmentTimes) {
                        	AppointmentTime t = new AppointmentTime();
                        	t.Time = item;
                        	mDbProvider.getDbUtil().save(t);
                        }


                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

        });
    }

    /**
     * 获取预约
     *
     * @param page     页码
     * @param pagesize 每页最大记录数
     * @param callback 回调
     */
    public void getAppointment(int page, int pagesize, IApiCallback<GetAppointmentHistoryResponse> callback) {
        // Page and PageSize come from the caller; the history list adapter passes 10 as the size.
        GetAppointmentHistoryRequest request = new GetAppointmentHistoryRequest();
        request.Page = page;
        request.PageSize = pagesize;
        request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);

        request.AppVersion = mApplicationHelper.getVersionName();
        request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
        request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);

        request.TerminalCode = Ihelper.getIdentifier();

        mApiHelper.requestNotFillSSkey(request, GetAppointmentHistoryResponse.class, callback);

    }
}
