/*
 * Persists the user profile as strings in AppConfigManager, one "UserInfo_" plus field name key
 * for each public field of the class given to setUserInfoClass. That call must come first, or
 * clear, save and load fail on a null class. getLocalUserInfo rebuilds an instance by converting
 * each stored string to its field's type. Login state is derived from the stored session key and
 * customer id.
 */
package t3.s4.moduserinfo;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.timer.TimeCheck;

import java.lang.reflect.Field;

public class UserInfoManager {
	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	TimeCheck mTimeCheck;
	/**
	 * Static, so all instances share the registered class.
	 */
	static Class<?> userinfoClass;

	public static <T extends BaseUserInfo> void setUserInfoClass(Class<T> cls) {
		userinfoClass = cls;
	}

	@SuppressWarnings("unchecked")
	public static <T extends BaseUserInfo> Class<T> getUserInfoClass() {
		return (Class<T>) userinfoClass;
	}

	public UserInfoManager(ApiHelper apiHelper, AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper) {
		this.mApiHelper = apiHelper;
		this.mAppConfigManager = appConfigManager;
		this.mApplicationHelper = applicationHelper;
		mTimeCheck = new TimeCheck(mAppConfigManager);

	}

	public boolean isLogined() {
		// Logged in only when a session key is stored and the stored CustomerId is nonzero.
		if (TextUtils.isEmpty(mAppConfigManager.getStringConfig(Key.SessionKey))
				|| mAppConfigManager.getIntConfig("UserInfo_CustomerId") == 0)
			return false;
		return true;
	}

	public void setTerminalId(int terminalid) {
		mAppConfigManager.setConfig("UserInfo_TerminalId", terminalid + "");
	}

	public int getTerminalId() {
		return mAppConfigManager.getIntConfig("UserInfo_TerminalId");
	}

	public void clearUserInfo() {
		// getFields includes inherited public fields, so BaseUserInfo's fields are cleared as
		// well.
		Field[] fields = getUserInfoClass().getFields();
		for (Field fd : fields) {
			try {
				String name = fd.getName();
				mAppConfigManager.removeConfig("UserInfo_" + name);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts either an instance of the registered class or the Gson LinkedTreeMap produced when
	 * JSON is parsed into Object.
	 */
	public void savaUserInfo(Object object) {
		LinkedTreeMap<String, Object> map = null;
		if (object instanceof LinkedTreeMap<?, ?>) {
			map = (LinkedTreeMap<String, Object>) object;
		}
		Field[] fields = getUserInfoClass().getFields();
		for (Field fd : fields) {
			try {
				String name = fd.getName();
				Object value;
				if (map == null)
					value = fd.get(object);
				else
					value = map.get(name);

				// A null or missing value leaves the previously stored entry in place.
				if (value == null)
					continue;
				mAppConfigManager.setConfig("UserInfo_" + name, value.toString());
				// Sends one UserInfoChanged broadcast for each field actually stored.
				Intent intent = new Intent(mApplicationHelper.getUqIntent(Intents.UserInfoChanged));
				mApplicationHelper.getApplicatinContext().sendBroadcast(intent);

			} catch (IllegalAccessException | IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseUserInfo> T getLocalUserInfo() {
		T obj = null;
		try {
			// Requires an accessible no-argument constructor on the registered class.
			obj = (T) getUserInfoClass().newInstance();
			Field[] fields = getUserInfoClass().getFields();
			for (Field fd : fields) {

				String name = fd.getName();
				String value = mAppConfigManager.getStringConfig("UserInfo_" + name);
				// Missing entries leave the field at its declared default.
				if (TextUtils.isEmpty(value))
					continue;

				if (fd.getType() == Integer.class || fd.getType() == int.class) {
					try {
						fd.set(obj, Integer.valueOf(value));
					} catch (NumberFormatException e) {
						// Gson map numbers are Doubles, so an int saved from a map is stored as
						// "5.0". Integer.valueOf rejects that, and the Double path yields 5.
						fd.set(obj,	Double.valueOf(value).intValue());
					}
				} else if (fd.getType() == Float.class || fd.getType() == float.class) {
					fd.set(obj, Float.valueOf(value));
				} else if (fd.getType() == Double.class || fd.getType() == double.class) {
					fd.set(obj, Double.valueOf(value));
				} else if (fd.getType() == Boolean.class || fd.getType() == boolean.class) {
					fd.set(obj, "true".equals(value) || "1".equals(value));
				} else if (fd.getType() == String.class) {
					fd.set(obj, value);
				} else {
					// The cast succeeds only for types a String can be assigned to; otherwise the
					// outer catch ends the loop.
					fd.set(obj, fd.getType().cast(value));
				}
			}
			return obj;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if instantiation failed, or a partly filled object if a later field threw.
		return obj;
	}
}
