/*
 * Bootstraps the app process: onCreate stores the singleton, builds a PicoContainer of managers
 * and helpers, and installs activity lifecycle hooks that inject dependencies and views. It then
 * registers background service parts and push, and applies the store's site config both at once
 * and on each config-changed broadcast. The class also provides a shared in-memory map, a lazily
 * opened xUtils database and an AppConfigManager built over both. Exceptions passed to the handler
 * from getExceptionHandler become toast tips, and status code -3 also clears the session.
 */
package com.t3.s4.qingweiford.global;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.dorrevio.LazySetting;
import com.dorrevio.activity.ActivityLazyBehavior;
import com.dorrevio.activity.HybtActivity;
import com.dorrevio.alert.AlertHelper;
import com.dorrevio.alwayson.AlwaysOnRecevier;
import com.dorrevio.alwayson.IntegrateService;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.application.IAppConfigManagerProvider;
import com.dorrevio.databind.BindUtils;
import com.dorrevio.databind.TempUtils;
import com.dorrevio.di.DiUtils;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.errormanager.ExceptionRunnable;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.store.IDbProvider;
import com.dorrevio.store.IHashMapProvider;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.t3.s4.qingweiford.editfuction.InquiryManager;
import com.t3.s4.qingweiford.index.EditinfoManager;
import com.t3.s4.qingweiford.index.IndexActivity;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.injectors.ConstructorInjection;

import t3.s4.general.LocationRequest;
import t3.s4.general.StatusCodeErrorException;
import t3.s4.modappointment.AppointmentManager;
import t3.s4.modassistant.AssistantManager;
import t3.s4.modauth.AuthManager;
import t3.s4.modcarmodel.CarModelManager;
import t3.s4.modcommonfailure.CommonfailureManager;
import t3.s4.modlockscreenmessage.LockScreenMessageManager;
import t3.s4.modlockscreenmessage.LockScreenMessagePushModule;
import t3.s4.modlockscreenmessage.NotifyService;
import t3.s4.modlockscreenmessage.ViewLockScreenServicePart;
import t3.s4.modmessage.MessageManager;
import t3.s4.modquestionnaire.QuestionnaireManager;
import t3.s4.modrescue.RescueManager;
import t3.s4.modsiteconfig.Intents;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.modupgrade.UpgradeManager;
import t3.s4.moduserinfo.UserInfoManager;

public class S4Application extends Application implements IHashMapProvider, IDbProvider, IAppConfigManagerProvider {
	/**
	 * Static handle set first thing in onCreate; getDiContainer registers it as Context,
	 * Application, S4Application and IDbProvider, so it must be non-null before the container is
	 * built.
	 */
	static public S4Application Instance = null;
	/**
	 * Shared in-memory map returned by getHashMap and also handed to the AppConfigManager.
	 */
	HashMap<String, Object> _hashdata = new HashMap<String, Object>();
	/**
	 * Opened on the first getDbUtil call and closed in onTerminate.
	 */
	DbUtils _db = null;
	/**
	 * Created once by getAppConfigManager and reused by every later container build.
	 */
	AppConfigManager _appConfigManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before getDiContainer, which registers Instance as the component for several
		// keys.
		Instance = this;

		DefaultPicoContainer dicontainer = getDiContainer();

		SDKInitializer.initialize(this);

		LazySetting.setApplication(this);
		LazySetting.setDiContainer(dicontainer);
		LazySetting.setActivityLazyBehavior(new ActivityLazyBehavior() {

			@Override
			public void onStarting(Activity activity) {
			}

			@Override
			public void onStarted(Activity activity) {
			}

			@Override
			public void onResumeing(Activity activity) {
			}

			@Override
			public void onResumed(Activity activity) {
			}

			@Override
			public void onPauseing(Activity activity) {
			}

			@Override
			public void onPaused(Activity activity) {
			}

			@Override
			public void onDestroying(Activity activity) {
			}

			@Override
			public void onDestroyed(Activity activity) {
			}

			@Override
			public void onCreating(Activity activity) {
			}

			@Override
			public void onCreated(Activity activity) {
				// Fills the activity's injected dependencies before the HybtActivity-specific
				// setup below.
				DiUtils.inject(activity);
				if (activity instanceof HybtActivity) {
					HybtActivity hybtactivity = (HybtActivity) activity;
					// Android requires window features to be requested before content is added, so
					// this belongs in onCreated rather than setContentViewed.
					hybtactivity.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
					hybtactivity.enabeHome();
					hybtactivity.hideLogo();
					hybtactivity.setBackActivity(IndexActivity.class);
				}
			}

			@Override
			public void setContentViewing(Activity activity) {
			}

			@Override
			public void setContentViewed(Activity activity) {
				// ViewUtils binds annotated view fields, which needs the layout set by
				// setContentView to exist first.
				ViewUtils.inject(activity);
				TempUtils.inject(activity);
			}

		});

		TempUtils.setContextData("util", new BindUtils());

		NotifyService lockscrmsgNotifyService = dicontainer.getComponent(NotifyService.class);
		// First run after 1000 ms, then every 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
		lockscrmsgNotifyService.setStartdelay(1000l);
		lockscrmsgNotifyService.setPeriod(60 * 60 * 1000l);
		IntegrateService.register(lockscrmsgNotifyService);

		ViewLockScreenServicePart viewLockScreenServicePart = dicontainer.getComponent(ViewLockScreenServicePart.class);
		IntegrateService.register(viewLockScreenServicePart);
		
		AlwaysOnRecevier.register(BindPushService.class);
		AlwaysOnRecevier.fire(this);

		// Both classes are set before the first getLocalSiteConfig call further down in onCreate.
		UserInfoManager.setUserInfoClass(UserInfo.class);
		SiteConfigManager.setConfigClass(StoreSiteConfig.class);

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(getUqIntent(Intents.SiteConfigChanged));
		// The receiver listens for the package name plus "." plus the SiteConfigChanged action and
		// rereads the local config each time it arrives.
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// getDiContainer here builds a fresh container instead of reusing dicontainer from
				// onCreate.
				ConfigChanged(getDiContainer().getComponent(SiteConfigManager.class).getLocalSiteConfig());
			}
		}, filter);

		// Applies the stored config at once, so AssistantManager has a URL before any remote
		// update arrives.
		ConfigChanged(dicontainer.getComponent(SiteConfigManager.class).getLocalSiteConfig());
		dicontainer.getComponent(SiteConfigManager.class).getSiteConfig(null); // 启动远程数据更新
 

		LockScreenMessagePushModule lockScreenMessagePushModule = dicontainer.getComponent(LockScreenMessagePushModule.class);
		MessageManager.registerSubModules(lockScreenMessagePushModule);

	}

	/**
	 * Copies the violation-query URL into AssistantManager; runs once at startup and again on each
	 * SiteConfigChanged broadcast, and throws NullPointerException if config is null.
	 */
	private void ConfigChanged(StoreSiteConfig config) {
		AssistantManager.setViolationQueryUrl(config.ViolationQueryUrl);
	}

	/**
	 * Each call builds and returns a new container. Instance-registered entries are fixed objects:
	 * the app itself, the cached AppConfigManager, and an ApiHelper, BitmapUtils and
	 * ExceptionHandler created anew on each call. Class-only entries are built by constructor
	 * injection from other registered components. So the exception handlers and the broadcast
	 * receiver get components from a container separate from the one used in onCreate.
	 */
	private DefaultPicoContainer getDiContainer() {
		DefaultPicoContainer pico = new DefaultPicoContainer(new ConstructorInjection());
		pico.addComponent(Context.class, Instance);
		pico.addComponent(Application.class, Instance);
		pico.addComponent(S4Application.class, Instance);
		// The API base URL comes from the dealer.api system property, with a built-in default when
		// the property is unset.
		pico.addComponent(ApiHelper.class, new ApiHelper(S4Application.Instance, System.getProperty("dealer.api", "http://api.dealer.example/Api/")));

		pico.addComponent(AppConfigManager.class, getAppConfigManager());
		pico.addComponent(ApplicationHelper.class, new ApplicationHelper(this));
		pico.addComponent(IdentifierHelper.class, new IdentifierHelper(this));
		pico.addComponent(SiteConfigManager.class);
		pico.addComponent(InquiryManager.class);
		pico.addComponent(UpgradeManager.class);
		pico.addComponent(LocationRequest.class);
		pico.addComponent(AppointmentManager.class);
		pico.addComponent(CarModelManager.class);
		pico.addComponent(UserInfoManager.class);
		pico.addComponent(CommonfailureManager.class);
		pico.addComponent(AuthManager.class);
		pico.addComponent(AlertHelper.class);
		pico.addComponent(RescueManager.class);
		pico.addComponent(EditinfoManager.class);
		pico.addComponent(QuestionnaireManager.class);
		pico.addComponent(MessageManager.class);
		pico.addComponent(LockScreenMessageManager.class);
		pico.addComponent(NotifyService.class);
		pico.addComponent(LockScreenMessagePushModule.class);
		pico.addComponent(ViewLockScreenServicePart.class);
		pico.addComponent(IDbProvider.class, Instance);
		pico.addComponent(BitmapUtils.class, new BitmapUtils(this));
		// getExceptionHandler only defines the handlers; they call getDiContainer when an
		// exception is handled, so building the container does not recurse.
		pico.addComponent(ExceptionHandler.class, getExceptionHandler());

		return pico;
	}

	@Override
	public HashMap<String, Object> getHashMap() {
		return _hashdata;
	}

	/**
	 * Prefixes the package name to the trimmed action: package a.b with " X " gives a.b.X, which
	 * keeps broadcast actions specific to this app.
	 */
	public String getUqIntent(String intent) {
		return getPackageName() + "." + intent.trim();
	}

	/**
	 * Lower-cases the fully qualified class name, strips every occurrence of response and request
	 * anywhere in it, and prefixes the package: package com.p with class x.LoginResponse gives
	 * com.p.x.login.
	 */
	public String getUqIntent(Class<?> clazz) {
		return getPackageName() + "." + clazz.getName().toLowerCase().replaceAll("response", "").replaceAll("request", "");
	}

	@Override
	public DbUtils getDbUtil() {
		// Opened on the first call with schema version 1 and reused on every call after that.
		if (_db == null) {
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
			config.setDbVersion(1);
			_db = DbUtils.create(config);
		}
		return _db;
	}

	@Override
	public AppConfigManager getAppConfigManager() {
		if (_appConfigManager == null) {
			// Built over getDbUtil, so asking for the config manager also opens the database.
			_appConfigManager = new AppConfigManager(this, getDbUtil(), getHashMap());
		}
		return _appConfigManager;
	}

	@Override
	public void onTerminate() {
		// getDbUtil opens the database if it was never opened, so close always has an object to
		// act on.
		getDbUtil().close();
		super.onTerminate();
	}

	public ExceptionHandler getExceptionHandler() {
		ExceptionHandler handler = new ExceptionHandler();
		handler.registerDefaultHandler(new ExceptionRunnable() {

			@Override
			public void handler(Throwable e) {
				// The default handler shows the exception's message as a long toast.
				getDiContainer().getComponent(AlertHelper.class).tip(e.getMessage(), Toast.LENGTH_LONG);
			}
		});
		handler.registerHandler(HttpException.class, new ExceptionRunnable() {

			@Override
			public void handler(Throwable e) {
				HttpException exp = (HttpException) e;
				// A cause of socket timeout, refused host connection or connect timeout gives the
				// same "network connection failed, please retry" tip; any other cause shows the
				// raw message.
				if (exp.getCause() instanceof SocketTimeoutException) {
					getDiContainer().getComponent(AlertHelper.class).tip("网络连接失败，请重试", Toast.LENGTH_LONG);
				} else if (exp.getCause() instanceof HttpHostConnectException) {
					getDiContainer().getComponent(AlertHelper.class).tip("网络连接失败，请重试", Toast.LENGTH_LONG);
				} else if (exp.getCause() instanceof ConnectTimeoutException) {
					getDiContainer().getComponent(AlertHelper.class).tip("网络连接失败，请重试", Toast.LENGTH_LONG);
				} else {
					getDiContainer().getComponent(AlertHelper.class).tip(e.getMessage(), Toast.LENGTH_LONG);
				}
			}
		});
		handler.registerHandler(StatusCodeErrorException.class, new ExceptionRunnable() {

			@Override
			public void handler(Throwable e) {
				StatusCodeErrorException exp = (StatusCodeErrorException) e;
				// Status code -3 removes the stored session key and clears the user info before
				// asking the user to log in again; any other code only shows the message.
				if (exp.getStatusCode() == -3) {
					getDiContainer().getComponent(AppConfigManager.class).removeConfig(Key.SessionKey);
					getDiContainer().getComponent(UserInfoManager.class).clearUserInfo();
					getDiContainer().getComponent(AlertHelper.class).tip("请重新登录", Toast.LENGTH_LONG);
				} else {
					getDiContainer().getComponent(AlertHelper.class).tip(e.getMessage(), Toast.LENGTH_LONG);
				}
			}
		});
		return handler;
	}

	private class Test implements Runnable {

		@Override
		public void run() {
			LogUtils.d("xxxxxxxxxxxxx");
		}

	}

}
