/*
 * Runs the home screen: it sizes the banner area, starts an upgrade check and requests news
 * messages, then reacts to broadcasts. The news callback rebroadcasts its outcome as NewsOK or
 * NewsFAULT. GetNewsBroadCastReceiver turns a non-empty NewsOK list into ViewPager pages plus one
 * indicator dot per page, and onPageSelected keeps the dots in step with the pages. A
 * HavaNewVersion broadcast opens the upgrade dialog, and a SiteConfigChanged broadcast fetches the
 * news again. Each tile click handler opens one feature screen; the car page first sends a
 * logged-out user to login.
 */
package com.t3.s4.qingweiford.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.dispaly.DisplayHelper;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.view.FlipImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t3.s4.qingweiford.editfuction.InquiryActivity;
import com.t3.s4.qingweiford.usercenter.ActivityMyCar;
import com.tx.ibusiness.s4.ag16.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import t3.s4.modappointment.AppointmentActivity;
import t3.s4.modassistant.AssistantActivity;
import t3.s4.modauth.AuthManager;
import t3.s4.modauth.LoginActivity;
import t3.s4.modmessage.GetNewsMessagesResponse;
import t3.s4.modmessage.MessageManager;
import t3.s4.modmessage.MyMessagesActivity;
import t3.s4.modmessage.PushMessage;
import t3.s4.modquestionnaire.QuestionnaireActivity;
import t3.s4.modrescue.RescueActivity;
import t3.s4.modsiteconfig.Intents;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.modupgrade.LastVersionInfo;
import t3.s4.modupgrade.UpgradeManager;
import t3.s4.moduserinfo.UserInfoManager;

/**
 * 首页
 *
 */
public class IndexActivity extends HybtActivity implements ViewPager.OnPageChangeListener {

    @DiInject
    ApplicationHelper apphelper;
    @DiInject
    public UserInfoManager mUserInfoManager;
    @DiInject
    AuthManager mAuthManager;
    @DiInject
    SiteConfigManager siteconfigmanager;
    @DiInject
    AppConfigManager configmanager;
    @DiInject
    BitmapUtils bitmapUtils;
    @DiInject
    ExceptionHandler mExceptionHandler;
    @DiInject
    UpgradeManager upmanager;
    @DiInject
    MessageManager mMessageManager;

    @ViewInject(R.id.viewPagernew)
    ViewPager viewPager;
    @ViewInject(R.id.FaceImage)
    ImageView faceImage;

    @ViewInject(R.id.indexwarpnew)
    LinearLayout indexwarp;
    /**
     * Caps the decoded size of banner images; it is set in onCreate before any adapter can use it.
     */
    BitmapDisplayConfig bigPicDisplayConfig;

    private ImageView indexmore;//头部更多的按钮

    public PopupWindow popupWindow;// 弹出式窗口 更多

    private UpdateBroadCastReceiver myReceiver;
    private BroadcastReceiver mNewMsgReceiver;

    private LastVersionInfo version;
    private List<PushMessage> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        bigPicDisplayConfig = new BitmapDisplayConfig();
        // Full device width by a third of the device height, so a 1080×1920 screen gives a
        // 1080×640 limit for each banner bitmap.
        BitmapSize size = new BitmapSize(DisplayHelper.getDeviceWidth(getBaseContext()), DisplayHelper.getDeviceHeight(getBaseContext()) / 3);
        bigPicDisplayConfig.setBitmapMaxSize(size);

        // Golden-ratio height taken from the width less 20 px: a width of 1080 gives (1080 − 20) ×
        // 0.618 = 655.08, which the cast cuts to 655.
        faceImage.getLayoutParams().height = (int) ((DisplayHelper.getDeviceWidth(getBaseContext()) - 20) * 0.618);
        indexmore();

        upmanager.checkVersion();//检查更新操作
        RegistUpdate();
        // The news receiver must exist before refreshView sends its request; swapping these two
        // lines could let a quick NewsOK broadcast go unheard.
        registerNewsMsgReceiver();
        refreshView();

        // Every site configuration change fetches the news again, and the receiver then rebuilds
        // the pages and dots from scratch.
        registerReleaseOnDestroyReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refreshView();
            }
        }, apphelper.getUqIntent(Intents.SiteConfigChanged));

        siteconfigmanager.getSiteConfigOptional(null);// 获取网站配置

    }

    private void RegistUpdate() {
        // Kept in a field so onDestroy can unregister this same instance.
        myReceiver = new UpdateBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(apphelper
                .getUqIntent(t3.s4.modupgrade.Intents.HavaNewVersion));
        registerReceiver(myReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are released here; unregistering needs the exact
        // registered instance, which is why each is held in a field.
        unregisterReceiver(myReceiver);
        unregisterReceiver(mNewMsgReceiver);
        super.onDestroy();
    }

    /**
     * 头部更多的按钮
     * */
    private void indexmore() {
        indexmore = (ImageView) findViewById(R.id.index_more);
        indexmore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    /**
     * 头部更多的按钮相应事件
     *
     * @param view
     */
    private void showPopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(t3.s4.R.layout.list_more, null);

        // 设置按钮的点击事件,产品介绍
        contentView.findViewById(t3.s4.R.id.introduction).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IndexActivity.this, ActivityCompany.class);
                IndexActivity.this.startActivity(intent);
                // Dismissed after starting the screen so the menu is not still open when the user
                // comes back.
                popupWindow.dismiss();
            }
        });

        // 设置按钮的点击事件，关于
        contentView.findViewById(t3.s4.R.id.about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IndexActivity.this, ActivityAbout.class);
                IndexActivity.this.startActivity(intent);
                popupWindow.dismiss();
            }
        });


        // The last argument makes the popup focusable so it can take the Back key. A new window is
        // built on every tap, and popupWindow always points at the latest one, which the item
        // handlers dismiss.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("moreMenu", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);

    }

    /**
     * The result comes back only as a NewsOK or NewsFAULT broadcast, to the news receiver that
     * onCreate registers before the first request.
     */
    public void refreshView() {

        // A null body or a StatusCode other than 1 sends no broadcast, so the screen keeps its
        // current pages; only a failure sends NewsFAULT.
        mMessageManager.getNewsMessages(1, 3, null, new IApiCallback<GetNewsMessagesResponse>() {

            @Override
            public void onFailure(Exception exception) {
                Intent intent = new Intent();
                intent.setAction("NewsFAULT");
                sendBroadcast(intent);
            }

            @Override
            public void onSuccess(GetNewsMessagesResponse body) {
                if (body == null) {
                    return;
                }
                if (body.StatusCode == 1) {
                    List<PushMessage> newslist = body.Items;
                    Intent intent = new Intent();
                    intent.setAction("NewsOK");
                    // The list is cast to Serializable to travel in the intent, and the receiver
                    // casts it back to List<PushMessage>.
                    intent.putExtra("NewsMessage", (Serializable) newslist);
                    sendBroadcast(intent);
                }
            }

        });
    }

    @OnClick(R.id.domain_install)
    protected void yczs_onclick(FlipImageView v) {
        Intent intent = new Intent(this, AssistantActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.domain_oper)
    protected void yyby_onclick(FlipImageView v) {
        Intent intent = new Intent(this, AppointmentActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.domain_rescueinstall)
    protected void gzjy_onclick(FlipImageView v) {
        Intent intent = new Intent(this, RescueActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.domain_questionnaire)
    protected void wjdc_onclick(FlipImageView v) {
        Intent intent = new Intent(this, QuestionnaireActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.domain_consult)
    protected void zxzx_onclick(FlipImageView v) {
        Intent intent = new Intent(this, InquiryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.domain_info)
    protected void zxxx_onclick(FlipImageView v) {
        Intent intent = new Intent(this, MyMessagesActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.domain_user)
    protected void wdft(FlipImageView v) {
        Intent intent = new Intent();
        // A logged-out user goes to LoginActivity with extras naming this package and class; a
        // logged-in user goes straight to ActivityMyCar.
        if (!mUserInfoManager.isLogined()) {
            intent.setClass(IndexActivity.this, LoginActivity.class);
            intent.putExtra("frompackage", getPackageName());
            intent.putExtra("fromclass", getClass().getName());
            IndexActivity.this.startActivity(intent);
        } else {
            intent.setClass(IndexActivity.this, ActivityMyCar.class);
            IndexActivity.this.startActivity(intent);
        }
    }


    private void showDLG(LastVersionInfo version) {
        upmanager.openDialog(IndexActivity.this, version);
    }

    /**
     * 更新广播
     */
    class UpdateBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked again, then the version is stored in the field and handed to
            // the upgrade manager's dialog.
            if (intent.getAction().equals(apphelper
                    .getUqIntent(t3.s4.modupgrade.Intents.HavaNewVersion))) {
                version = (LastVersionInfo) intent
                        .getSerializableExtra(t3.s4.modupgrade.Intents.VersionExtra);
                showDLG(version);
            }

        }
    }

    // 注册消息广播监听接收器
    private void registerNewsMsgReceiver() {
        mNewMsgReceiver = new GetNewsBroadCastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("NewsOK");
        myIntentFilter.addAction("NewsFAULT");
        // Only senders holding the app's signature permission, the app itself, reach this receiver.
        registerReceiver(mNewMsgReceiver, myIntentFilter, getPackageName() + ".permission.APP_BROADCAST", null);

    }


    /**
     * 广播接收器
     */
    class GetNewsBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed fetch changes nothing on screen.
            if (intent.getAction().equals("NewsFAULT")) {
                return;
            }
            if (intent.getAction().equals("NewsOK")) {

                list = (List<PushMessage>) intent
                        .getSerializableExtra("NewsMessage");
                // An empty or missing list leaves the earlier pages, dots and placeholder image as
                // they were.
                if (list == null || list.size() == 0) {
                } else {

                    // A fresh adapter replaces any earlier one, so a repeat fetch swaps in the new
                    // message set and page 0 shows first.
                    viewPager.setAdapter(new MyAdapter(list));
                    viewPager.setOnPageChangeListener(IndexActivity.this);
                    // INVISIBLE rather than GONE, so the placeholder still holds its space in the
                    // layout.
                    faceImage.setVisibility(ImageView.INVISIBLE);

                    // 每条消息一个指示点
                    indexwarp.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                        View view = new View(getBaseContext());
                        view.setBackgroundColor(Color.WHITE);
                        // Dots are 5×5 px. The margins are set on the same params object after
                        // setLayoutParams, so they still apply when the view is added.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5, 5);
                        view.setLayoutParams(lp);
                        lp.setMargins(5, 5, 5, 5);
                        indexwarp.addView(view);
                    }
                    // The list is non-empty here, so child 0 exists; it turns red because the new
                    // adapter starts on page 0.
                    indexwarp.getChildAt(0).setBackgroundColor(Color.RED);
                }
            }
        }

    }

    /**
     * Serves one banner image per message, all built once in the constructor and reused as the
     * pager pages them in and out.
     */
    private class MyAdapter extends PagerAdapter {
        /**
         * destroyItem only detaches a view from the pager; it stays in this list for later reuse.
         */
        private List<View> mViews = new ArrayList<View>();
        private List<PushMessage> mList;

        public MyAdapter(List<PushMessage> list) {
            this.mList = list;
            for (PushMessage msg : list) {
                ImageView img = new ImageView(IndexActivity.this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                img.setLayoutParams(lp);
                // Each image is capped by bigPicDisplayConfig, so that field must be set before
                // any adapter is built.
                bitmapUtils.display(img, msg.ImageFileUrl, bigPicDisplayConfig);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // NEW_TASK is needed because the screen is started from the application
                        // context rather than from this Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(getApplicationContext(),
                                PushNews.class);
                        getApplicationContext().startActivity(intent);
                    }
                });
                mViews.add(img);
            }
        }

        @Override
        public int getCount() {
            // Page count equals message count, which also equals the number of dots.
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // A View can have only one parent, and adding one that is still attached elsewhere
                // throws, so it is detached first.
                if (mViews.get(position).getParent() == null) {
                    container.addView(mViews.get(position));
                } else {
                    ((ViewGroup) mViews.get(position).getParent()).removeView(mViews.get(position));
                    container.addView(mViews.get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mViews.get(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot to white and marks the current one red; indexing by position relies on
        // there being one dot per page.
        for (int i = 0; i < indexwarp.getChildCount(); i++) {
            indexwarp.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        indexwarp.getChildAt(position).setBackgroundColor(Color.RED);

    }

}
