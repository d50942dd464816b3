/*
 * Stand-in for Baidu Push SDK's PushMessageReceiver: the app's receiver extends it, and this base
 * turns the broadcasts below into calls of its callbacks. There is no push server; the bind
 * result comes from the stand-in PushManager.startWork, and anything else (a test, a dealer
 * server stand-in, or a person with `adb shell am broadcast -p <package> ...`) can send the app a
 * message with an intent of this form, addressed to the app's package.
 *
 *   ACTION_MESSAGE "com.baidu.android.pushservice.action.MESSAGE" - a pass-through message
 *       -> onMessage(context, message, customContent)
 *       extras: "message_string" (String) the message; "custom_content" (String, optional).
 *
 *   ACTION_RECEIVE "com.baidu.android.pushservice.action.RECEIVE" - the result of a method call
 *       extras: "method" (String, one of the METHOD_ values), "error_code" (int, 0 = success,
 *       default 0), "request_id" (String), and per method:
 *         METHOD_BIND "method_bind"           "app_id", "user_id", "channel_id" (Strings)
 *                                             -> onBind(context, errorCode, appId, userId, channelId, requestId)
 *         METHOD_UNBIND "method_unbind"       -> onUnbind(context, errorCode, requestId)
 *         METHOD_SET_TAGS "method_set_tags"   "success_tags", "failed_tags" (String ArrayLists)
 *                                             -> onSetTags(context, errorCode, successTags, failedTags, requestId)
 *         METHOD_DEL_TAGS "method_del_tags"   same extras -> onDelTags(...)
 *         METHOD_LIST_TAGS "method_list_tags" "tags" (String ArrayList)
 *                                             -> onListTags(context, errorCode, tags, requestId)
 *
 *   ACTION_NOTIFICATION_CLICK "com.baidu.android.pushservice.action.notification.CLICK"
 *       -> onNotificationClicked(context, title, description, customContent)
 *   ACTION_NOTIFICATION_ARRIVED "com.baidu.android.pushservice.action.notification.ARRIVED"
 *       -> onNotificationArrived(context, title, description, customContent)
 *       extras of both: "title", "description", "custom_content" (Strings).
 *
 * The manifest's intent filter for the receiver must list each action it is to get (Robolectric
 * checks the filter even for an intent naming the receiver class). Missing string extras are
 * passed as null, missing tag lists as empty lists; other actions are ignored.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String TAG = "PushMessageReceiver";

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK =
            "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_NOTIFICATION_ARRIVED =
            "com.baidu.android.pushservice.action.notification.ARRIVED";

    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAILED_TAGS = "failed_tags";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_list_tags";

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            receiveMethodResult(context, intent);
        }
    }

    private void receiveMethodResult(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        if (METHOD_BIND.equals(method)) {
            onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID),
                    intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
                    requestId);
        } else if (METHOD_UNBIND.equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if (METHOD_SET_TAGS.equals(method)) {
            onSetTags(context, errorCode, list(intent, EXTRA_SUCCESS_TAGS),
                    list(intent, EXTRA_FAILED_TAGS), requestId);
        } else if (METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, errorCode, list(intent, EXTRA_SUCCESS_TAGS),
                    list(intent, EXTRA_FAILED_TAGS), requestId);
        } else if (METHOD_LIST_TAGS.equals(method)) {
            onListTags(context, errorCode, list(intent, EXTRA_TAGS), requestId);
        }
    }

    private static List<String> list(Intent intent, String name) {
        ArrayList<String> values = intent.getStringArrayListExtra(name);
        return values != null ? values : new ArrayList<String>();
    }
}
