/*
 * Serves car series and car models cache first, then network. Each getter first reports rows from
 * the local database through the cache callback, then requests fresh data with the session ticket,
 * push details, version and terminal code filled in. On status 1 the stored rows are replaced by
 * the response before the network callback runs. The class also holds the extra keys for returning
 * a picked series and model, and a process-wide style setting.
 */
package t3.s4.modcarmodel;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.FindCacheCallback;
import com.dorrevio.store.IDbProvider;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CarModelManager {

	/**
	 * Extra keys for returning a picked choice; CarModelActivity writes all four.
	 */
	public static String Result_CarSeriesId = "Result_CarSeriesId";
	public static String Result_CarSeriesName = "Result_CarSeriesName";
	public static String Result_CarModelId = "Result_CarModelId";
	public static String Result_CarModelName = "Result_CarModelName";
	public static int RequestCode_GetCarModel = 1001;
	public static int RequestCode_GetCarSeries = 1002;
	/**
	 * Static, so one setting applies to every manager instance in the process.
	 */
	private static CarModelCustomization CarModelStyle = CarModelCustomization.SeriesModel;
	
	public static CarModelCustomization getCarModelStyle() {
		return CarModelStyle;
	}

	public static void setCarModelStyle(CarModelCustomization carModelStyle) {
		CarModelStyle = carModelStyle;
	}

	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	IDbProvider mDbProvider;
	IdentifierHelper Ihelper;
	
	public CarModelManager(ApiHelper helper,AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper,IDbProvider dbprovider,
			IdentifierHelper ihelper){ 
		mApiHelper = helper;
		mAppConfigManager = appConfigManager;
		mApplicationHelper = applicationHelper;
		mDbProvider = dbprovider;
		Ihelper = ihelper;
	}
	
	/**
	 * The cache callback runs once, before the request is sent, with either a non-empty list or
	 * null. Unlike netCallback it is called without a null check.
	 */
	public void getCarModels(final int carseriesid,FindCacheCallback<CarModel> cacheCallback,final IApiCallback<GetCarModelResponse> netCallback){
		try {
			Selector condition = Selector.from(CarModel.class).where("CarSeriesId", "=", carseriesid);
			List<CarModel> result = mDbProvider.getDbUtil().findAll(condition);
			// An empty result is reported as null, so callers see a single form for nothing
			// cached.
			if(result != null && result.size() > 0)
				cacheCallback.findCache(result);
			else
				cacheCallback.findCache(null);
		} catch (DbException e) {
			// A failed query is treated like an empty cache, and the network request still goes
			// out.
			e.printStackTrace();
			cacheCallback.findCache(null);
		}
		
		GetCarModelRequest request = new GetCarModelRequest();
		request.CarSeriesId = carseriesid;
		// Read from config at call time, so each request reflects the session and push settings
		// current at that moment.
		request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		mApiHelper.requestNotFillSSkey(request, GetCarModelResponse.class, new IApiCallback<GetCarModelResponse>() {

			@Override
			public void onFailure(Exception exception) {
				if(netCallback != null)
					netCallback.onFailure(exception);
			}

			@Override
			public void onSuccess(GetCarModelResponse response) {
				if(response.StatusCode == 1){
					try {
						// Deleting by series before saving replaces exactly this series' rows;
						// cached models of other series are left as they are.
						WhereBuilder where = WhereBuilder.b("CarSeriesId", "=",carseriesid);
						mDbProvider.getDbUtil().delete(CarModel.class, where);
						for (CarModel item : response.CarModels) {
							mDbProvider.getDbUtil().save(item);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// A status other than 1 skips the cache update but is still passed to onSuccess.
				if(netCallback != null)
					netCallback.onSuccess(response);
			}
		});
	
	}
	
	/**
	 * Same cache-then-network order as getCarModels, but over every stored series.
	 */
	public void getCarSeries(FindCacheCallback<CarSeries> cacheCallback,final IApiCallback<GetCarSeriesResponse> netCallback){
		try {
			Selector condition = Selector.from(CarSeries.class);
			List<CarSeries> result = mDbProvider.getDbUtil().findAll(condition);
			if(result != null && result.size() > 0)
				cacheCallback.findCache(result);
			else
				cacheCallback.findCache(null);
		} catch (DbException e) {
			e.printStackTrace();
			cacheCallback.findCache(null);
		}
		
		GetCarSeriesRequest request = new GetCarSeriesRequest();
		request.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		mApiHelper.requestNotFillSSkey(request, GetCarSeriesResponse.class, new IApiCallback<GetCarSeriesResponse>() {

			@Override
			public void onFailure(Exception exception) {
				if(netCallback != null)
					netCallback.onFailure(exception);
			}

			@Override
			public void onSuccess(GetCarSeriesResponse response) {
				if(response.StatusCode == 1){
					try {
						// Series have no parent key, so the whole table is cleared and rewritten
						// from the response.
						mDbProvider.getDbUtil().deleteAll(CarSeries.class);
						for (CarSeries item : response.CarSeriess) {
							mDbProvider.getDbUtil().save(item);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				if(netCallback != null)
					netCallback.onSuccess(response);
			}
		});
	}
}
