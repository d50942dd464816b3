/*
 * Launch screen built on the welcome base class. On creation it shows its layout and starts push
 * registration with the api_key read from app metadata. Its overrides choose IndexActivity as the
 * next screen, apply a slide transition when leaving, and request the site configuration once the
 * jump to the index has been made.
 */
package com.t3.s4.qingweiford.entry;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.t3.s4.qingweiford.index.IndexActivity;
import com.tx.ibusiness.s4.ag16.R;

import t3.s4.modroutergate.WelcomeActivity;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.modupgrade.UpgradeManager;

public class EntryActivity extends WelcomeActivity {

    @DiInject
    ApplicationHelper mApplicationHelper;
    @DiInject
    SiteConfigManager siteconfigmanager;
    @DiInject
    UpgradeManager upgradeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);

        // 以 api_key 方式启动百度推送
        PushManager.startWork(getApplicationContext(),
                0,
                mApplicationHelper.GetMetaDataString("api_key"));
    }

    @Override
    protected void onGotoing() {
        // Slides the next screen in from the bottom while this one leaves through the top.
        overridePendingTransition(com.dorrevio.R.anim.abc_slide_in_bottom, com.dorrevio.R.anim.abc_slide_out_top);
    }

    @Override
    protected Intent getGotoIntent() {
        Intent i = new Intent();
        i.setClass(this, IndexActivity.class);
        return i;
    }

    @Override
    protected void gotoIndex() {
        super.gotoIndex();
        siteconfigmanager.getSiteConfigOptional(null);
    }

}
