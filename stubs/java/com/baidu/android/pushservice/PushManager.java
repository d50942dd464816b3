/*
 * Stand-in for Baidu Push SDK's PushManager: there is no push server to register with, so
 * startWork answers at once, as the server would, with a bind result broadcast to the app's own
 * package (see PushMessageReceiver for the intent form): method "method_bind", error code 0
 * (ERROR_NO_API_KEY when the api key is empty), an app id derived from the api key, and a user
 * id and channel id made at random on the first call and kept in the SharedPreferences file
 * PREFS for this install, plus a fresh request id.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

public class PushManager {

    /** SharedPreferences file holding the install's user id and channel id. */
    public static final String PREFS = "baidu_push_stub";
    /** Error code of the bind result when startWork gets no api key. */
    public static final int ERROR_NO_API_KEY = 10001;

    private static final Random random = new Random();

    private PushManager() {
    }

    /** loginType is only accepted (the app passes 0, "api key"). */
    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, digits(10));
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String userId = prefs.getString("user_id", null);
            String channelId = prefs.getString("channel_id", null);
            if (userId == null || channelId == null) {
                userId = digits(18);
                channelId = digits(19);
                prefs.edit().putString("user_id", userId).putString("channel_id", channelId).apply();
            }
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID,
                    Integer.toString(apiKey.hashCode() & 0x7fffffff));
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        }
        app.sendBroadcast(intent);
    }

    /** A random string of decimal digits not starting with 0. */
    private static synchronized String digits(int count) {
        StringBuilder sb = new StringBuilder(count);
        sb.append((char) ('1' + random.nextInt(9)));
        while (sb.length() < count) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }
}
