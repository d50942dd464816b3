/*
 * Hosts the appointment screen as two action-bar tabs over a ViewPager: tab 0 holds the submit
 * form and tab 1 the history list. It opens on tab 1 when started with the int extra type equal to
 * 1, or when the AppointmentSuccess broadcast arrives. It also forwards activity results to
 * whichever fragments are visible.
 */
package t3.s4.modappointment;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.dorrevio.activity.AcationBarTabViewPager;
import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.lidroid.xutils.util.LogUtils;

import t3.s4.R;

public class AppointmentActivity extends HybtActivity {
    @DiInject
    ApplicationHelper mApphelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ViewPager viewpager = (ViewPager)findViewById(R.id.container);
        tabviewpager = new AcationBarTabViewPager(
                getSupportActionBar(),getSupportFragmentManager(), viewpager);

        tabviewpager.addItem("提交预约",new SubmitAppointmentFragment());
        tabviewpager.addItem("预约记录",new AppointmentHistoryFragment());

        // Any value other than 1, including a missing extra (default 0), leaves the pager on its
        // first tab, the submit form.
        int type = getIntent().getIntExtra("type", 0);
    	
        if(type==1){
        	tabviewpager.switchTo(1);
        }
        
        // When the action built from Intents.AppointmentSuccess is received, the pager switches to
        // the history tab at index 1. tabviewpager is assigned above, so it is already set before
        // any broadcast can arrive.
        this.registerReleaseOnDestroyReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtils.d("AppointmentSuccess");
				tabviewpager.switchTo(1);
			}
		}, mApphelper.getUqIntent(Intents.AppointmentSuccess));
    }

	@Override
    protected void onStart() {
        super.onStart();

    }


    AcationBarTabViewPager tabviewpager ;

    @Override
    public void onActivityResult(int requestcode, int resultcode,
            Intent intent) {
        LogUtils.d("requestcode:"+requestcode+",resultcode:"+resultcode);
    	FragmentManager fragmentManager = getSupportFragmentManager();
        // Results go only to fragments that are non-null and visible, so a fragment on a hidden
        // tab does not get them. The list from getFragments can hold null entries.
        for (Fragment f : fragmentManager.getFragments()) {
			if(f!=null && f.isVisible()){
				f.onActivityResult(requestcode, resultcode, intent);
			}
		}
    }
}
