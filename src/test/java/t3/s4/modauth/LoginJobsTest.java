/*
 * Robolectric tests of the login screen. A helper opens LoginActivity with a given intent, types a
 * name and password and clicks login. The tests then check the toast, the next started activity,
 * the user-changed broadcast and the user state held by DI components and shared preferences.
 * Empty fields are refused with field errors and a wrong password with a toast. Two links are also
 * checked: the find button dials the configured after-sale number, and the questionnaire's login
 * bar opens the login screen.
 */
package t3.s4.modauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.t3.s4.qingweiford.index.IndexActivity;
import com.tx.ibusiness.s4.ag16.AppTestBase;
import com.tx.ibusiness.s4.ag16.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import t3.s4.modquestionnaire.QuestionnaireActivity;
import t3.s4.moduserinfo.BaseUserInfo;
import t3.s4.moduserinfo.UserInfoManager;

/** Login from the home screen's user tile, its refusals, and the links into and out of it. */
public class LoginJobsTest extends AppTestBase {

	/**
	 * Returns right after the click; the server's answer comes later, so callers wait for the
	 * screen to finish or for a toast.
	 */
	private static LoginActivity typed(Intent intent, String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.loginName)).setText(user);
		((EditText) login.findViewById(R.id.loginPwd)).setText(password);
		login.findViewById(R.id.Login).performClick();
		return login;
	}

	@Test
	public void loginFromHomeStoresUserAndReopensCaller() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.domain_user).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		// A plate number is accepted as the login name, and the login maps it to the customer
		// whose mobile is checked below.
		LoginActivity login = typed(toLogin, "川A12345", "123456");
		// The screen finishes only after a successful answer, so its finishing marks that the
		// login went through.
		waitFor("login answer", login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// After success the login screen starts the home screen, which is the screen it was opened
		// from here.
		assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Other screens learn of the new user from a broadcast whose action is the package name
		// plus ".UserInfoChanged".
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> (app().getPackageName() + ".UserInfoChanged").equals(i.getAction())));

		UserInfoManager users = LazySetting.getDiContainer().getComponent(UserInfoManager.class);
		assertTrue(users.isLogined());
		assertTrue(LazySetting.getDiContainer().getComponent(AuthManager.class).isLogined());
		BaseUserInfo user = users.getLocalUserInfo();
		assertEquals(1, user.CustomerId);
		assertEquals("张伟", user.Name);
		assertEquals("川A12345", user.LicensePlate);
		assertEquals("13800000001", user.Mobile);
		assertEquals(23000, user.Mileage);
		assertEquals(1280.5f, user.Balance, 0.001f);
		// The session key stored in app config is what MessagingTestBase.call later sends as
		// AuthenticationTicket, so it must not be empty.
		assertTrue(LazySetting.getDiContainer().getComponent(AppConfigManager.class).getStringConfig("SessionKey").length() > 0);
		// Only the typed login name is kept in the MyUserInfo preferences; no password key may be
		// stored.
		assertEquals("川A12345", app().getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).getString("userName", null));
		assertFalse(app().getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).contains("userPassword"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		LoginActivity noName = typed(new Intent(), "", "123456");
		assertEquals("请输入车牌或手机号", ((EditText) noName.findViewById(R.id.loginName)).getError().toString());
		LoginActivity noPassword = typed(new Intent(), "13800000001", "");
		assertEquals("请输入密码", ((EditText) noPassword.findViewById(R.id.loginPwd)).getError().toString());
		// Empty fields leave the button enabled, so the user can correct the field and try again.
		assertTrue(noName.findViewById(R.id.Login).isEnabled() && noPassword.findViewById(R.id.Login).isEnabled());

		LoginActivity wrong = typed(new Intent(), "13800000001", "000000");
		// The refusal toast comes with the server's answer, so the test waits for any toast before
		// comparing its text.
		waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the screen open, logs nobody in and starts no activity.
		assertFalse(wrong.isFinishing());
		assertFalse(LazySetting.getDiContainer().getComponent(AuthManager.class).isLogined());
		assertNull(shadowOf(wrong).getNextStartedActivity());
	}

	@Test
	public void findDialsAfterSaleAndLoginBarOpensLogin() {
		AppConfigManager config = LazySetting.getDiContainer().getComponent(AppConfigManager.class);
		// The after-sale number is site config that loads after start-up, so the test waits for
		// its value before clicking find.
		waitFor("site config", () -> "028-80000002".equals(config.getStringConfig("SiteConfig_AfterSaleTel")));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.find).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		// ACTION_CALL places the call directly, rather than only opening the dialer as ACTION_DIAL
		// would.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-80000002", call.getDataString());

		QuestionnaireActivity form = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
		form.findViewById(R.id.loginBar1).findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}
}
