/*
 * Service that re-registers with the push SDK when it is started with a connectivity-change or
 * user-present intent, reading the api_key from app metadata through the DI container each time;
 * it cannot be bound.
 */
package com.t3.s4.qingweiford.global;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dorrevio.LazySetting;
import com.dorrevio.application.ApplicationHelper;

public class BindPushService extends Service {

    public BindPushService() {

    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.e("是这里直接返回了吗", "是的");
        // Returning null means no client can bind, so the service acts only through onStart.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	Log.e("这个方法运行了吗","onstart运行了");
        super.onStart(intent, startId);
        // A sticky restart after the process was killed brings no intent, and so no action.
        if (intent == null) {
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        	Log.e("消息传出去了吗","网络状态传出去了");
            // Both branches make the same startWork call; an intent carries one action, so at most
            // one of them runs per start.
            PushManager.startWork(LazySetting.getApplication(),
                    0,
                    LazySetting.getDiContainer().getComponent(ApplicationHelper.class).GetMetaDataString("api_key"));
        }
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
        	Log.e("消息传出去了吗","锁屏切换传出去了");
            PushManager.startWork(LazySetting.getApplication(),
                    0,
                    LazySetting.getDiContainer().getComponent(ApplicationHelper.class).GetMetaDataString("api_key"));
        }

    }
}
