/*
 * Hosts two action-bar tabs over a ViewPager: the first is for submitting a rescue request and the
 * second shows the rescue history. An intent extra "typerescue" equal to 1 opens the history tab
 * at start, and a receiver for the RescueSuccess broadcast also switches to that tab. Activity
 * results are passed on by hand to the fragments that are visible.
 */
package t3.s4.modrescue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.dorrevio.activity.AcationBarTabViewPager;
import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;

import t3.s4.R;

public class RescueActivity extends HybtActivity {

	@DiInject
	ApplicationHelper mApphelper;
	AcationBarTabViewPager tabviewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue);
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
		ViewPager viewpager = (ViewPager) findViewById(R.id.container);
		tabviewpager = new AcationBarTabViewPager(
				getSupportActionBar(), getSupportFragmentManager(), viewpager);
		// Tab order matters: switchTo(1) elsewhere in this class means the history tab added
		// second.
		tabviewpager.addItem("故障救援", new SubmitRescueFragment());
		tabviewpager.addItem("历史记录", new RescueHistoryFragment());
		// A missing extra reads as 0, which keeps the submit tab; only the value 1 changes the
		// starting tab.
		int typerescue = getIntent().getIntExtra("typerescue", 0);
		if (typerescue == 1) {
			tabviewpager.switchTo(1);
		}
		// The broadcast action comes from getUqIntent applied to the shared RescueSuccess name;
		// when that broadcast arrives, the history tab is shown.
		registerReleaseOnDestroyReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				tabviewpager.switchTo(1);
			}
		}, mApphelper.getUqIntent(Intents.RescueSuccess));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// getFragments can hold null entries, hence the null check; hidden fragments are skipped,
		// so only the tab on screen receives the result.
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				fragment.onActivityResult(requestcode, resultcode, intent);
			}
		}
	}
}
