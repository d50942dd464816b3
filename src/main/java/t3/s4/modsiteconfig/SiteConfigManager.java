/*
 * Fetches site settings into a caller-defined config class and keeps them in app storage.
 * setConfigClass must be called first. The class's public fields, each tagged with SiteConfigName,
 * decide which names are requested and where the values land. getSiteConfig fills a new instance
 * from the reply, saves each field under SiteConfig_ plus its Java field name (not the tag name),
 * stamps the time and broadcasts a change. getLocalSiteConfig rebuilds an instance from those
 * saved strings.
 */
package t3.s4.modsiteconfig;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.structure.NameValue;
import com.dorrevio.timer.TimeCheck;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SiteConfigManager {

	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	TimeCheck mTimeCheck;
	IdentifierHelper Ihelper;

	/**
	 * The minimum gap in milliseconds for getSiteConfigOptional; it is one hour unless setInterval
	 * changes it.
	 */
	private long interval = DateUtils.HOUR_IN_MILLIS;

	/**
	 * Static, so every instance shares it; while it is null, getSiteConfig and savaSiteConfig
	 * throw NullPointerException at getFields.
	 */
	static Class<?> configClass;

	public static <T extends SiteConfig> void setConfigClass(Class<T> cls) {
		configClass = cls;
	}

	@SuppressWarnings("unchecked")
	public static <T extends SiteConfig> Class<T> getConfigClass() {
		return (Class<T>) configClass;
	}

	public SiteConfigManager(ApiHelper apiHelper,
			AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper, IdentifierHelper ihelper) {
		mApiHelper = apiHelper;
		mAppConfigManager = appConfigManager;
		mApplicationHelper = applicationHelper;
		mTimeCheck = new TimeCheck(mAppConfigManager);
		Ihelper = ihelper;
	}

	/**
	 * 配置项有最小周期限制
	 * 
	 * @param callback
	 */
	public void getSiteConfigOptional(
			final IApiCallback<GetSiteConfigsResponse> callback) {
		// The stamp is written only after a reply with StatusCode 1 is applied, so failures are
		// retried on the next call. When the request is skipped, the callback is not called.
		if (mTimeCheck.getInterval("LastRequestSiteConfig") > interval) {
			getSiteConfig(callback);
		}
	}

	public void getSiteConfig(final IApiCallback<GetSiteConfigsResponse> callback) {
		// getFields returns only public fields, and each must carry SiteConfigName, or the null
		// annotation throws. For example, fields tagged A and B give Configs "A,B".
		Field[] fields = getConfigClass().getFields();
		List<String> names = new ArrayList<String>();
		for (Field fd : fields) {
			names.add(fd.getAnnotation(SiteConfigName.class).name());
		}
		GetSiteConfigsRequest request = new GetSiteConfigsRequest();

		request.Configs = TextUtils.join(",", names);
		request.AppVersion = mApplicationHelper.getVersionName();
		request.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		request.PushProvider = mAppConfigManager
				.getStringConfig(Key.PushProvider);
		request.TerminalCode = Ihelper.getIdentifier();
		request.AuthenticationTicket = mAppConfigManager
				.getStringConfig(Key.SessionKey);

		mApiHelper.requestNotFillSSkey(request, GetSiteConfigsResponse.class,
				new IApiCallback<GetSiteConfigsResponse>() {

					@Override
					public void onFailure(Exception exception) {
						if(callback != null)
							callback.onFailure(exception);
					}

					@Override
					public void onSuccess(GetSiteConfigsResponse resp) {
						
						// Only StatusCode 1 updates storage; the callback below receives resp
						// whatever the code.
						if (resp.StatusCode == 1) {
							try {
								Object config = getConfigClass().newInstance();
								Field[] fields = getConfigClass()
										.getFields();
								for (Field fd : fields) {
									// The first entry with a matching name wins. An empty or
									// missing value leaves the field at its newInstance default.
									for (NameValue<String, String> nv : resp.SiteConfigs) {
										if (fd.getAnnotation(
												SiteConfigName.class).name()
												.equals(nv.Name)) {
											String value = nv.Value;
											if (!TextUtils.isEmpty(value)) {

												if (fd.getType() == Integer.class
														|| fd.getType() == int.class) {
													fd.set(config,
															Integer.valueOf(value));
												} else if (fd.getType() == Float.class
														|| fd.getType() == float.class) {
													fd.set(config,
															Float.valueOf(value));
												} else if (fd.getType() == Double.class
														|| fd.getType() == double.class) {
													fd.set(config,
															Double.valueOf(value));
												} else if (fd.getType() == Boolean.class
														|| fd.getType() == boolean.class) {
													// Only the exact strings "true" and "1" give true,
													// so "TRUE" gives false.
													fd.set(config,
															"true".equals(value)
																	|| "1".equals(value));
												} else if (fd.getType() == String.class) {
													fd.set(config, value);
												} else {
													// This works only for field types a String can be
													// cast to, such as Object; other types throw
													// ClassCastException.
													fd.set(config,
															fd.getType().cast(
																	value));
												}
											}
											break;
										}
									}
								}
								savaSiteConfig(config);
								mTimeCheck.set("LastRequestSiteConfig");

								Intent intent = new Intent(
										mApplicationHelper.getUqIntent(Intents.SiteConfigChanged));
								mApplicationHelper.getApplicatinContext()
										.sendBroadcast(intent);
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}

						if (callback != null)
							callback.onSuccess(resp);
					}

				});
	}

	public void savaSiteConfig(Object configvalue) {
		Field[] fields = getConfigClass().getFields();

		for (Field fd : fields) {
			String name;
			try {
				name = fd.getName();

				// Null values are skipped and keep the old stored string. Primitives are never
				// null, so an int field the reply lacked is saved as "0".
				Object value = fd.get(configvalue);
				if (value != null)
					mAppConfigManager.setConfig("SiteConfig_" + name,
							value.toString());
			} catch (IllegalAccessException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An unchecked cast: a T that differs from the configured class fails only where the caller
	 * assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SiteConfig> T getLocalSiteConfig() {
		T config = null;
		try {
			config = (T) getConfigClass().newInstance();
			Field[] fields = getConfigClass().getFields();
			for (Field fd : fields) {
				String name = fd.getName();
				String value = mAppConfigManager.getStringConfig("SiteConfig_"
						+ name);
				// Uses the same conversions as the network path, so a float saved as "31.5" comes
				// back as 31.5f.
				if (!TextUtils.isEmpty(value)) {
					if (fd.getType() == Integer.class
							|| fd.getType() == int.class) {
						fd.set(config, Integer.valueOf(value));
					} else if (fd.getType() == Float.class
							|| fd.getType() == float.class) {
						fd.set(config, Float.valueOf(value));
					} else if (fd.getType() == Double.class
							|| fd.getType() == double.class) {
						fd.set(config, Double.valueOf(value));
					} else if (fd.getType() == Boolean.class
							|| fd.getType() == boolean.class) {
						fd.set(config, "true".equals(value) || "1".equals(value));
					} else if (fd.getType() == String.class) {
						fd.set(config, value);
					} else {
						fd.set(config, fd.getType().cast(value));
					}

				}
			}

			return config;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// A failure after newInstance, such as an unparsable number, returns the instance with
			// the earlier fields set; a null class gives null.
			e.printStackTrace();
		}
		return config;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
