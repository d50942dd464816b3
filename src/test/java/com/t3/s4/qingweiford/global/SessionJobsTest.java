/*
 * Checks that a request made with a session the server has already ended makes the app drop its
 * login. The test logs in, then ends the session directly on the dealer server's store, using the
 * saved SessionKey as the ticket. It then submits a password change so that the app's next call
 * meets the ended session. Last, it waits for a toast and checks that the stored session key and
 * user name are cleared and that both the auth and user-info managers report logged out.
 */
package com.t3.s4.qingweiford.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.t3.s4.qingweiford.index.ActivityEditPassword;
import com.tx.ibusiness.s4.ag16.AppTestBase;
import com.tx.ibusiness.s4.ag16.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dealerstub.DealerStore;
import t3.s4.modauth.AuthManager;
import t3.s4.moduserinfo.UserInfoManager;

/** A server answer of -3 (session ended) reaches the ExceptionHandler, which logs the app out. */
public class SessionJobsTest extends AppTestBase {

	@Test
	public void endedSessionLogsOutWithTip() throws Exception {
		login("13800000001", "123456");
		AppConfigManager config = LazySetting.getDiContainer().getComponent(AppConfigManager.class);
		// Logging out on the store rather than through the app leaves the app's stored SessionKey
		// in place, so the client still behaves as logged in when the form is submitted.
		dealer.store().call("/Customer/Logout", new DealerStore.Req(Map.of("AuthenticationTicket", config.getStringConfig("SessionKey")), Map.of()));

		ActivityEditPassword form = Robolectric.buildActivity(ActivityEditPassword.class).setup().get();
		((EditText) form.findViewById(R.id.oldpwd)).setText("123456");
		((EditText) form.findViewById(R.id.newpwd)).setText("abcdef");
		((EditText) form.findViewById(R.id.surepwd)).setText("abcdef");
		form.findViewById(R.id.btn_submit2).performClick();
		waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(config.getStringConfig("SessionKey"));
		assertNull(config.getStringConfig("UserInfo_Name"));
		assertFalse(LazySetting.getDiContainer().getComponent(AuthManager.class).isLogined());
		assertFalse(LazySetting.getDiContainer().getComponent(UserInfoManager.class).isLogined());
	}
}
