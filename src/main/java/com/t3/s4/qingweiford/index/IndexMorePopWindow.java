/*
 * Builds a dropdown menu from the list_more layout that opens the about and company screens, and
 * shows a badge when the server has a newer app version. load must run before showWindow, since
 * showWindow does nothing while the window is null. Each showWindow registers the receiver field
 * and sends a software-version request; the receiver compares the returned version with the
 * installed one and shows or hides ico_msg_sum. Dismissing the window unregisters the receiver,
 * pairing every show with one release.
 */
package com.t3.s4.qingweiford.index;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorrevio.application.ApplicationHelper;

import t3.s4.R;
import t3.s4.modupgrade.GetSoftVersionReqeust;
import t3.s4.modupgrade.GetSoftVersionResponse;
import t3.s4.modupgrade.UpgradeManager;
import t3.s4.widgets.ActivityUtil;
import t3.s4.widgets.GenericRemoteBroadcastReceiver;
import t3.s4.widgets.NetServiceCenter;
import t3.s4.widgets.StringUtil;
import t3.s4.widgets.TxException;
import t3.s4.widgets.ViewHelpers;

public class IndexMorePopWindow {
    private Context mContext;
    private LinearLayout layout;
    private PopupWindow popupWindow;
    /**
     * Badge view looked up in load; it may be null, which is why every use checks it first.
     */
    private ImageView ico_msg_sum;
    private ActivityUtil util;

    public IndexMorePopWindow(Context context) {
        this.mContext = context;
        util = new ActivityUtil(context);
    }

    /**
     * 加载
     *
     * @param v
     */
    public void load(View v) {
        layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_more, null);
        popupWindow = new PopupWindow(v);
        // Width is the anchor view's width plus 140 dp, so the menu grows with its anchor.
        popupWindow.setWidth(v.getWidth() + ViewHelpers.dip2px(mContext, 140.0f));// 设置显示的宽度
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);// 设置显示的高度
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
        // Outside touches and Back can only dismiss the popup because it has a background and is
        // focusable.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);// 设置显示的视图
        ico_msg_sum = (ImageView) layout.findViewById(R.id.ico_msg_sum);
        // showWindow registers the version receiver each time the menu opens; it goes when the
        // menu closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mContext.unregisterReceiver(receiver);
            }
        });
        layout.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityAbout.class);
                mContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.introduction).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityCompany.class);
                mContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 显示窗口
     */
    public void showWindow(View v) {
        if (popupWindow != null) {
            IntentFilter filter = new IntentFilter();
            // Listens for the completion and error actions that util derives from
            // GetSoftVersionResponse.
            filter.addAction(util.getCompletAction(GetSoftVersionResponse.class));
            filter.addAction(util.getErrorAction(GetSoftVersionResponse.class));
            // Registered before the request goes out so a quick reply is not missed.
            mContext.registerReceiver(receiver, filter);
            GetSoftVersionReqeust request = util.getRequest(GetSoftVersionReqeust.class);
            NetServiceCenter.GetSoftVersionReqeust(mContext, request, null);
            popupWindow.showAsDropDown(v, -ViewHelpers.dip2px(mContext, 0.0f),
                    ViewHelpers.dip2px(mContext, 0.0f));// 设置layout在PopupWindow中显示的位置
        }
    }

    GenericRemoteBroadcastReceiver<GetSoftVersionResponse> receiver = new GenericRemoteBroadcastReceiver<GetSoftVersionResponse>() {
        @Override
        public void onComplet(GetSoftVersionResponse data) {
            try {
                // A null response, a status other than 1 or an empty version leaves the badge as
                // it was.
                if (data != null) {
                    if (data.StatusCode == 1) {
                        if (!StringUtil.isEmpty(data.VersionNo)) {
                            // Reads the installed version name to compare with the server's.
                            ApplicationHelper apphelp = new ApplicationHelper(mContext);
                            // Versions are compared part by part, as the upgrade check does, so
                            // server "1.10" is newer than local "1.9".
                            // A server version no newer than the local one hides the badge.
                            if (UpgradeManager.compareVersion(data.VersionNo,
                                    apphelp.getVersionName())<=0){
                                if (ico_msg_sum!=null){
                                    ico_msg_sum.setVisibility(View.GONE);
                                }
                            } else {
                                if (ico_msg_sum!=null) {
                                  ico_msg_sum.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(TxException error) {
            // An error only logs; the badge keeps its earlier state.
            Log.d("serverversion", "error");
        }

    };

}
