/*
 * Shows the app version and the result of an update check. onCreate binds the views, asks
 * UpgradeManager to check for a new version, then registers a receiver for the three result
 * broadcasts. The receiver rewrites the status text and, only when a new version is reported,
 * makes the image button open the upgrade dialog. The receiver is unregistered in onDestroy.
 */
package com.t3.s4.qingweiford.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.tx.ibusiness.s4.ag16.R;

import t3.s4.modupgrade.Intents;
import t3.s4.modupgrade.LastVersionInfo;
import t3.s4.modupgrade.UpgradeManager;

public class ActivityAbout extends HybtActivity {

	@DiInject
	UpgradeManager upmanager;
	@DiInject
	ApplicationHelper mApplicationHelper;
	
	/**
	 * Created and registered in RegistBC and unregistered in onDestroy; onDestroy relies on
	 * RegistBC having run, since unregisterReceiver throws for a receiver that was never
	 * registered.
	 */
	private MyBroadCastReceiver myReceiver;

	private TextView text_about;
	private ImageView imageview1;
	private TextView text_Vnumber;
	private ImageView imagebutton;
	/**
	 * Filled only when the user taps the button, from the extra of the broadcast that enabled that
	 * button.
	 */
	LastVersionInfo version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
		//检查更新
		upmanager.checkVersion();
		RegistBC();
	}
	
	private void RegistBC()
	{
		myReceiver = new MyBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Each action goes through getUqIntent, the same call onReceive compares against, so the
		// filter and the branch tests stay matched.
		intentFilter.addAction(mApplicationHelper.getUqIntent(Intents.HavaNewVersion));
		intentFilter.addAction(mApplicationHelper.getUqIntent(Intents.NoReceviceVersionData));
		intentFilter.addAction(mApplicationHelper.getUqIntent(Intents.NoHavaNewVersion));
		registerReceiver(myReceiver, intentFilter);
	}

	private void init() {
		text_about =(TextView) findViewById(R.id.textViewText);
		imageview1 = (ImageView) findViewById(R.id.imageView1);
		text_Vnumber=(TextView) findViewById(R.id.text);
		TextView text=(TextView) findViewById(R.id.textViewVersion);
		imagebutton=(ImageView) findViewById(R.id.imageView3);
		ApplicationHelper helper = new ApplicationHelper(this);
		text.setText("V "+helper.getVersionName());
	}
	
	
	private void showDLG(LastVersionInfo version)
	{
		upmanager.openDialog(this,version);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	
	class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {

			// Any action other than the two tested here falls to the last branch, which says no
			// version data is available; with this filter that is NoReceviceVersionData.
			if (intent.getAction().equals(mApplicationHelper.getUqIntent(Intents.HavaNewVersion))) {
				text_about.setText("发现新版本点击更新");
				imagebutton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener captures the intent and reads the extra at tap time. The
						// button has no listener until a new-version broadcast arrives.
						version = (LastVersionInfo) intent.getSerializableExtra(Intents.VersionExtra);
						showDLG(version);
					}
				});
			} else if (intent.getAction().equals(mApplicationHelper.getUqIntent(Intents.NoHavaNewVersion))) {
				text_about.setText("当前为最新版");
			} else{
				text_about.setText("暂无版本数据");
			}
		}
	}
}
