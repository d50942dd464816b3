/*
 * An abstract start page that makes one gateway request through Routergate on its first onStart.
 * It then moves on to the subclass's target screen whatever the outcome, because all six callbacks
 * call gotoIndex.
 */
package t3.s4.modroutergate;

import android.content.Intent;

import com.dorrevio.activity.HybtActivity;
import com.lidroid.xutils.util.LogUtils;

/**
 * 引导页  必须继承这个共用引导页面 去实现路由器注册功能
 */
public abstract  class WelcomeActivity extends HybtActivity {
	/**
	 * Kept per instance, so a recreated activity starts with false and requests again.
	 */
	private boolean registered;

	protected void onGotoing(){
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	/**
	 * The transition is applied right after startActivity and finish, which is when
	 * overridePendingTransition takes effect.
	 */
	protected void gotoIndex(){
		startActivity(getGotoIntent());
		finish();
		onGotoing();
	}
	
	protected abstract Intent getGotoIntent() ;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Once per page: a restart while the request runs must not start a second one, whose
		// outcome would open the target again.
		if (registered)
			return;
		registered = true;
		Routergate.register(WelcomeActivity.this, new IRoutergateCallback() {
			
			@Override
			public void onSuccess() {
				LogUtils.d("onSuccess");
				gotoIndex();
			}
			
			@Override
			public void onFail() {
				LogUtils.d("onFail");
				gotoIndex();
			}
			
			@Override
			public void onTimeout() {
				LogUtils.d("onTimeout");
				gotoIndex();
			}
			
			@Override
			public void onNoNetwork() {
				LogUtils.d("onNoNetwork");
				gotoIndex();
			}
			
			@Override
			public void onNoWifi() {
				LogUtils.d("onNoWifi");
				gotoIndex();
			}
			
			@Override
			public void onNoInT3Wifi() {
				LogUtils.d("onNoInT3Wifi");
				gotoIndex();
			}
		});
	}

}
