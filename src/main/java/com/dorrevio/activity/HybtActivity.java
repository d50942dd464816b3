package com.dorrevio.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.appcompat.R;
import android.view.MenuItem;
import android.view.View;

import com.dorrevio.LazySetting;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.picocontainer.DefaultPicoContainer;

/**
 * Base activity. It wraps lifecycle calls in ActivityLazyBehavior hooks, unregisters registered
 * receivers automatically, and offers action bar helpers.
 */
public class HybtActivity extends ActionBarActivity {
	private List<BroadcastReceiver> autoPauseReceivers = new ArrayList<BroadcastReceiver>();
	private List<BroadcastReceiver> autoDestroyReceivers = new ArrayList<BroadcastReceiver>();
	ActivityLazyBehavior behavior = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// LazySetting.setActivityLazyBehavior must have been called already, because every later
		// lifecycle method uses this field.
		behavior = LazySetting.getActivityLazyBehavior();
		behavior.onCreating(this);
		super.onCreate(savedInstanceState);
		behavior.onCreated(this);
	}
	
	@Override
	protected void onStart() {
		behavior.onStarting(this);
		super.onStart();
		behavior.onStarted(this);
	}
	@Override
	public void setContentView(int layoutResID) {
		behavior.setContentViewing(this);
		super.setContentView(layoutResID);
		behavior.setContentViewed(this);
	}
	
	@Override
	public void setContentView(View view) {
		behavior.setContentViewing(this);
		super.setContentView(view);
		behavior.setContentViewed(this);
	}
	/**
	 * Home view width saved by hideLogo for showLogo to restore. It stays 0 until hideLogo hides a
	 * home view.
	 */
	int __homewidth = 0;

	public void enabeHome() {
		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public void disabeHome() {
		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}

	/**
	 * On API 11 and above the home view has the platform id. Below that it has the support library
	 * id. Where no view has that id, as under appcompat's own action bar, there is no logo to hide,
	 * and hideLogo and showLogo do nothing.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void hideLogo() {
		if (getSupportActionBar() != null && findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				? android.R.id.home : R.id.home) != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The width is saved before being set to 0. Calling hideLogo twice saves 0, and
				// showLogo then restores width 0.
				__homewidth=findViewById(android.R.id.home)
				.getLayoutParams().width;
			}else{
				__homewidth=findViewById(R.id.home)
						.getLayoutParams().width;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				findViewById(android.R.id.home).setVisibility(View.GONE);
				findViewById(android.R.id.home).getLayoutParams().width = 0;
			} else {
				findViewById(R.id.home).setVisibility(View.GONE);
				findViewById(R.id.home).getLayoutParams().width = 0;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showLogo() {
		if (getSupportActionBar() != null && findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				? android.R.id.home : R.id.home) != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				findViewById(android.R.id.home).setVisibility(View.VISIBLE);
				findViewById(android.R.id.home).getLayoutParams().width = __homewidth;
			} else {
				findViewById(R.id.home).setVisibility(View.VISIBLE);
				findViewById(R.id.home).getLayoutParams().width = __homewidth;
			}

		}
	}

	private boolean mFinishOnHome = false;

	public void setHomeToFinish() {
		this.mFinishOnHome = true;
	}
	
	private Class<?> backActivity = null; 
	public void setBackActivity(Class<?> activity){
		backActivity = activity;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Finish-on-home is checked first and takes priority over backActivity.
		if (mFinishOnHome)
			if (item.getItemId() == android.R.id.home
					|| item.getItemId() == R.id.home) {
				this.finish();
				return true;
			}
		if (backActivity != null) {
			// Does nothing when this activity is already the back activity.
			if (getClass() != backActivity) {
				if (item.getItemId() == android.R.id.home
						|| item.getItemId() == R.id.home) {
					// 弹出主activity
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// Only the top task's root activity is checked.
					List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
					Intent mainIntent = new Intent(this,backActivity);
					// If the back activity is the task root, finishing returns to it. Otherwise it
					// is started in a new task and this one finishes.
					if (ar.size() != 0
							&& ar.get(0).baseActivity != null
							&& ar.get(0).baseActivity.equals(
									mainIntent.getComponent())) {
						// 如果主Activity存在，则简单关闭子类
						this.finish();
					} else {
						Intent intent = new Intent(HybtActivity.this,backActivity);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.startActivity(intent);
						this.finish();
					}
					return true;
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void startWaiting() {
		if (getSupportActionBar() != null){
			this.setSupportProgressBarIndeterminateVisibility(true);
		}
	}

	public void startWaiting(String msg) {
		if (getSupportActionBar() != null){
			this.setSupportProgressBarIndeterminateVisibility(true);
			getSupportActionBar().setSubtitle(msg);
		}
	}

	/**
	 * Also clears any subtitle that startWaiting(msg) set.
	 */
	public void stopWaiting() {
		if (getSupportActionBar() != null){
			this.setSupportProgressBarIndeterminateVisibility(false);
			getSupportActionBar().setSubtitle(null);
		}
	}
	private DefaultPicoContainer container = null;
	/**
	 * Built on first call with this activity registered as Context and a BitmapUtils bound to it.
	 * Later calls reuse that child container.
	 */
	protected DefaultPicoContainer getDiContainer(){
		if (container == null){
			container = LazySetting.getDiContainer();
			container.addComponent(Context.class, this);
			container.addComponent(BitmapUtils.class, new BitmapUtils(this));
		}
		return container;
	}
	
	@Override
	protected void onDestroy() {
		behavior.onDestroying(this);
		// Receivers from registerReleaseOnDestroyReceiver are unregistered before super.onDestroy.
		for(BroadcastReceiver r : autoDestroyReceivers){
			this.unregisterReceiver(r);
		}
		super.onDestroy();
		behavior.onDestroyed(this);
	}
	
	@Override
	 protected void onPause() {
		behavior.onPauseing(this);
		for(BroadcastReceiver r : autoPauseReceivers){
			this.unregisterReceiver(r);
		}
		// The list is emptied after unregistering, so each pause receiver is released once. It
		// must be registered again on the next resume.
		autoPauseReceivers= new ArrayList<BroadcastReceiver>();
		super.onPause();
		behavior.onPaused(this);
	 
	    }	

	@Override
	 protected void onResume() {
		behavior.onResumeing(this);
	super.onResume();
	behavior.onResumed(this);
 
    }		
	
	/**
	 * Registers for the given actions and unregisters in onDestroy. With no actions the filter
	 * matches no intents.
	 */
	protected void registerReleaseOnDestroyReceiver(BroadcastReceiver receiver,String...actions){
		autoDestroyReceivers.add(receiver);
		IntentFilter filter = new IntentFilter();
		for(String action : actions){
			filter.addAction(action);
		}
		this.registerReceiver(receiver, filter);
	}
	
	
	/**
	 * Unregistered in the next onPause, so call this from onResume to keep the receiver active
	 * across pauses.
	 */
	protected void registerReleaseOnPauseReceiver(BroadcastReceiver receiver,String...actions){
		autoPauseReceivers.add(receiver);
		IntentFilter filter = new IntentFilter();
		for(String action : actions){
			filter.addAction(action);
		}
		this.registerReceiver(receiver, filter);
	}
	

}
