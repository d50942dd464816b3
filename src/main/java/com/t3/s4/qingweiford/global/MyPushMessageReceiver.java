/*
 * Receives push SDK callbacks and turns them into app actions. A successful bind stores the
 * channel id as the push token. Pass-through messages, arrived notifications and clicked
 * notifications are each parsed from JSON, dropped when they target a customer other than the
 * logged-in one, and forwarded to MessageManager with their business module name and id.
 * Pass-through messages of four known modules also post a local notification that opens the
 * matching screen, and a clicked news notification opens the news screen. In those three handlers
 * every parse or lookup error is caught and printed, so a malformed message is dropped without
 * further effect.
 */
package com.t3.s4.qingweiford.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.navisdk.R;
import com.dorrevio.LazySetting;
import com.lidroid.xutils.util.LogUtils;
import com.t3.s4.qingweiford.editfuction.InquiryActivity;
import com.t3.s4.qingweiford.index.PushNews;
import com.t3.s4.qingweiford.usercenter.ActivityMyCar;

import java.util.List;

import org.json.JSONObject;

import t3.s4.modappointment.AppointmentActivity;
import t3.s4.modmessage.MessageManager;
import t3.s4.modrescue.RescueActivity;
import t3.s4.moduserinfo.BaseUserInfo;
import t3.s4.moduserinfo.UserInfoManager;

public class MyPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId="
                + channelId + " requestId=" + requestId;
        LogUtils.d(responseString);
        if (errorCode == 0)
        {
        	LazySetting.getDiContainer().getComponent(MessageManager.class).savePushToken(channelId,"baidu");
        	LazySetting.getDiContainer().getComponent(MessageManager.class).updateTerminal(null);
        }
    }

    /**
     * Tag and unbind results are ignored here, as in onListTags, onSetTags and onUnbind.
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
		Log.e("这里运行了吗？","onMessage也运行了呢");
        try {
            // 解析自定义内容
            if(TextUtils.isEmpty(message))
                return;
            JSONObject json = new JSONObject(message);
            if (json.isNull("custom_content"))
                return;
            // 解析内容
            String contentString = json.getString("custom_content");
            String title = json.getString("title");
            String description = json.getString("description");
            JSONObject contentjson = new JSONObject(contentString);
            // 解析客户Id
            int CustomerId =  0;
            if(TextUtils.isEmpty(title))
                return;
            // A title may carry the target customer after a pipe: "Service done|42" becomes title
            // "Service done" with CustomerId 42. A non-numeric suffix makes Integer.valueOf throw
            // and the message is dropped; "Done|" splits into one element because trailing empty
            // strings are removed, so the title keeps its pipe and CustomerId stays 0.
            if (title.indexOf("|") != -1)
            {
            	String[] arr = title.split("\\|");
            	if (arr.length >= 2)
            	{
            		title = arr[0];
            		CustomerId = Integer.valueOf(arr[1]);
            	}
            }
           
            // customerid is used only when the title gave no id, so the title wins when both are
            // present.
            if (CustomerId == 0 && !contentjson.isNull("customerid"))
            {
            	CustomerId = contentjson.getInt("customerid");
            }
            // Messages for another customer are dropped only while someone is logged in; with no
            // login, or with no customer id (0), the message goes through.
            if (CustomerId != 0 && LazySetting.getDiContainer().getComponent(UserInfoManager.class).isLogined())
            {
            	BaseUserInfo localuser = LazySetting.getDiContainer().getComponent(UserInfoManager.class).getLocalUserInfo();
            	if (localuser != null && localuser.CustomerId != CustomerId) 
            		return;
            }

            // Without busmodule nothing further happens; once it is present, busid must be too, or
            // getInt throws and the message is dropped.
            if (!contentjson.isNull("busmodule")) {
                String busmodle = contentjson.getString("busmodule");
                int busId=contentjson.getInt("busid");
                // MessageManager is told about every module name, including ones the switch below
                // does not handle, which then get no local notification.
                LazySetting.getDiContainer().getComponent(MessageManager.class).onMessageReceived(context, busmodle, busId);

                switch (busmodle) {
                    case "CustomerMessage":

                        // Each case builds an auto-cancelling notification with the push title as
                        // ticker and title, the description as text, and a PendingIntent for its
                        // own screen; the icon comes from the navigation SDK's R class.
                        NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        Notification n = new Notification(R.drawable.nsdk_drawable_rg_space_search_gas_station_normal,
                                title, System.currentTimeMillis());

                        n.flags |= Notification.FLAG_AUTO_CANCEL;

                        // 点击通知是的操作
                        Intent i = new Intent();
                        i.setClass(context.getApplicationContext(), InquiryActivity.class);
                        // NEW_TASK is required because the activity is launched from outside any
                        // activity; CLEAR_TOP closes the screens above an existing instance of the
                        // target.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // All cases share the app_name resource id as request code; their target
                        // classes differ, so their PendingIntents stay distinct, and
                        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same
                        // screen.
                        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(),
                                com.tx.ibusiness.s4.ag16.R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        n.setLatestEventInfo(context.getApplicationContext(), title, description, contentIntent);

                        // 发送通知
                        nm.notify(busmodle, -32243520 + busId, n);
                        break;
                    // Coupon messages open ActivityMyCar.
                    case "Coupons":
                        NotificationManager nmyh = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        Notification nyh = new Notification(R.drawable.nsdk_drawable_rg_space_search_gas_station_normal,
                                title, System.currentTimeMillis());

                        nyh.flags |= Notification.FLAG_AUTO_CANCEL;

                        // 点击通知是的操作
                        Intent iyh = new Intent();
                        iyh.setClass(context.getApplicationContext(), ActivityMyCar.class);
                        iyh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent contentIntentyh = PendingIntent.getActivity(context.getApplicationContext(),
                                com.tx.ibusiness.s4.ag16.R.string.app_name, iyh, PendingIntent.FLAG_UPDATE_CURRENT);
                        nyh.setLatestEventInfo(context.getApplicationContext(), title, description,
                                contentIntentyh);

                        // 发送通知
                        nmyh.notify(busmodle, -32243521 + busId, nyh);

                        Log.i("收到优惠卷的推送通知", "title=" + title.toString() + "内容:" + description.toString());
                        break;
                    case "Appointments":
                        NotificationManager nmx = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        Notification nx = new Notification(R.drawable.nsdk_drawable_rg_space_search_gas_station_normal,
                                title, System.currentTimeMillis());

                        nx.flags |= Notification.FLAG_AUTO_CANCEL;

                        // 点击通知是的操作
                        Intent ix = new Intent();
                        ix.putExtra("type", 1);
                        ix.setClass(context.getApplicationContext(), AppointmentActivity.class);
                        ix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent contentIntentx = PendingIntent.getActivity(context.getApplicationContext(),
                                com.tx.ibusiness.s4.ag16.R.string.app_name, ix, PendingIntent.FLAG_UPDATE_CURRENT);
                        nx.setLatestEventInfo(context.getApplicationContext(), title, description,
                                contentIntentx);

                        // 发送通知
                        nmx.notify(busmodle, -32243531 + busId, nx);
                        break;
                    case "BreakdownRescues":

                        NotificationManager nmJY = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        Notification njy = new Notification(R.drawable.nsdk_drawable_rg_space_search_gas_station_normal,
                                title, System.currentTimeMillis());

                        njy.flags |= Notification.FLAG_AUTO_CANCEL;

                        // 点击通知是的操作
                        Intent ijy = new Intent();
                        // The flag is passed under "typerescue" here, while the appointment case
                        // uses "type".
                        ijy.putExtra("typerescue", 1);
                        ijy.setClass(context.getApplicationContext(), RescueActivity.class);
                        ijy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent contentIntentjy = PendingIntent.getActivity(context.getApplicationContext(),
                                com.tx.ibusiness.s4.ag16.R.string.app_name, ijy, PendingIntent.FLAG_UPDATE_CURRENT);
                        njy.setLatestEventInfo(context.getApplicationContext(), title, description,
                                contentIntentjy);

                        // 发送通知
                        nmJY.notify(busmodle, -32243526 + busId, njy);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String responseString = "onNotificationClicked title=" + title + " description=" + description + " customContentString="
                + customContentString;

        LogUtils.d(responseString);
		Log.e("这里运行了吗？","onNotificationClicked()运行了");

        // 解析自定义内容
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                // 解析自定义内容
                JSONObject json = new JSONObject(customContentString);
                // 解析客户Id
                int CustomerId =  0;
                // The same title split and customer filter as in onMessage run here, so a tap
                // meant for another logged-in customer does nothing.
                if(TextUtils.isEmpty(title))
                    return;

                if (title.indexOf("|") != -1)
                {
                	String[] arr = title.split("\\|");
                	if (arr.length >= 2)
                	{
                		title = arr[0];
                		CustomerId = Integer.valueOf(arr[1]);
                	}
                }
               
                if (CustomerId == 0 && !json.isNull("customerid"))
                {
                	CustomerId = json.getInt("customerid");
                }
                if (CustomerId != 0 && LazySetting.getDiContainer().getComponent(UserInfoManager.class).isLogined())
                {
                	BaseUserInfo localuser = LazySetting.getDiContainer().getComponent(UserInfoManager.class).getLocalUserInfo();
                	if (localuser != null && localuser.CustomerId != CustomerId) 
                		return;
                }
                if (!json.isNull("busmodule")) {
                    String busmodle = json.getString("busmodule");
                    int busId=json.getInt("busid");
                    // MessageManager receives the title with any customer suffix already removed.
                    LazySetting.getDiContainer().getComponent(MessageManager.class).onNotificationClicked(context, title, description, busmodle, busId);
                    switch (busmodle) {
                        // Only news messages open a screen from here; other modules get just the
                        // MessageManager call.
                        case "NewsMsg":
                            Intent intent = new Intent();
                            // NEW_TASK is needed because startActivity is called on the
                            // application context rather than on an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("barTitle", "新闻消息");
                            intent.setClass(context.getApplicationContext(), PushNews.class);
                            context.getApplicationContext().startActivity(intent);
                            break;
                     }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String responseString = "onNotificationArrived title=" + title + " description="
                + description + " customContentString=" + customContentString;
		Log.e("这里运行了吗？","onNotificationArrived()运行了");
		Log.e("收到的通知内容是：",responseString);
        // 解析自定义内容
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                // 解析自定义内容
                JSONObject json = new JSONObject(customContentString);
                // 解析客户Id
                int CustomerId =  0;
                if(TextUtils.isEmpty(title))
                    return;
                if (title.indexOf("|") != -1)
                {
                	String[] arr = title.split("\\|");
                	if (arr.length >= 2)
                	{
                		title = arr[0];
                		CustomerId = Integer.valueOf(arr[1]);
                	}
                }
               
                if (CustomerId == 0 && !json.isNull("customerid"))
                {
                	CustomerId = json.getInt("customerid");
                }
                if (CustomerId != 0 && LazySetting.getDiContainer().getComponent(UserInfoManager.class).isLogined())
                {
                	BaseUserInfo localuser = LazySetting.getDiContainer().getComponent(UserInfoManager.class).getLocalUserInfo();
                	if (localuser != null && localuser.CustomerId != CustomerId) 
                		return;
                }
                if (!json.isNull("busmodule")) {
                    String busmodle = json.getString("busmodule");
                    int busId=json.getInt("busid");
                    // As in the click path, busid is required once busmodule is present.
                    LazySetting.getDiContainer().getComponent(MessageManager.class).onNotificationArrived(context, title, description, busmodle, busId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }
}
