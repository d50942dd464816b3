/*
 * Abstract base for screens that need a signed-in user.
 */
package t3.s4.modusercenter;

import android.content.Intent;
import android.os.Bundle;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.di.DiInject;

import t3.s4.modauth.LoginActivity;
import t3.s4.moduserinfo.UserInfoManager;

public abstract class UserCenterActivity extends HybtActivity {
	@DiInject
	public UserInfoManager mUserInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The check runs in onStart, so it also applies when returning to the screen. The caller's
		// package and class go to LoginActivity so that login can return there, and this screen
		// finishes itself.
		if (!mUserInfoManager.isLogined()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("frompackage", getPackageName());// 来自哪一个包
			intent.putExtra("fromclass", getClass().getName());// 来自哪一个类
			startActivity(intent);
			finish();
		}
	}

}
