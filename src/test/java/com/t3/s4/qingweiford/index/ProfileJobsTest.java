/*
 * Tests the profile editor ActivityEditCar and the password editor ActivityEditPassword against
 * the dealer server after a real login. Each outcome is read either from a toast, through
 * tipAfter, or from the phone field's error. Saved changes are confirmed by logging out and in
 * again and reading the user info that comes with the new login.
 */
package com.t3.s4.qingweiford.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorrevio.LazySetting;
import com.tx.ibusiness.s4.ag16.AppTestBase;
import com.tx.ibusiness.s4.ag16.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import t3.s4.modauth.AuthManager;
import t3.s4.moduserinfo.BaseUserInfo;
import t3.s4.moduserinfo.UserInfoManager;

/** The profile and password editors opened from the my-info tab. */
public class ProfileJobsTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String tipAfter(Runnable click) {
		// Clearing toasts first means the wait sees only a toast raised by this click; otherwise a
		// toast from an earlier step would end the wait at once.
		ShadowToast.reset();
		click.run();
		waitFor("tip", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String error(ActivityEditCar a) {
		CharSequence e = ((EditText) a.findViewById(R.id.et_modify_phoneNo)).getError();
		// null when the field shows no error.
		return e == null ? null : e.toString();
	}

	@Test
	public void profileFilledFromStoredUserAndSynchronized() {
		login("13800000001", "123456");
		ActivityEditCar edit = Robolectric.buildActivity(ActivityEditCar.class).setup().get();
		assertEquals("张伟", text(edit, R.id.et_name));
		assertEquals("武侯区", ((Spinner) edit.findViewById(R.id.spinner_location)).getSelectedItem());
		assertEquals("zhangwei@example.com", text(edit, R.id.et_modify_email));
		assertEquals("13800000001", text(edit, R.id.et_modify_phoneNo));
		assertEquals("1985-06-15", text(edit, R.id.modify_birthday));

		type(edit, R.id.et_name, "张大伟");
		type(edit, R.id.et_modify_email, "dawei@example.com");
		type(edit, R.id.modify_birthday, "1986-07-20");
		((Spinner) edit.findViewById(R.id.spinner_location)).setSelection(1);
		assertEquals("资料修改成功：张大伟，13800000001", tipAfter(() -> edit.findViewById(R.id.btn_submit).performClick()));

		// The logout and the fresh login make getLocalUserInfo hold what came with the new login,
		// not what the editor just stored.
		LazySetting.getDiContainer().getComponent(AuthManager.class).Logout();
		login("13800000001", "123456");
		BaseUserInfo user = LazySetting.getDiContainer().getComponent(UserInfoManager.class).getLocalUserInfo();
		assertEquals("张大伟 dawei@example.com 青羊区 1986-07-20", user.Name + " " + user.Email + " " + user.Location + " " + user.Birthday);
	}

	@Test
	public void mobileRequiredMatchedAndCheckedByServer() {
		login("13800000001", "123456");
		ActivityEditCar edit = Robolectric.buildActivity(ActivityEditCar.class).setup().get();
		type(edit, R.id.et_modify_phoneNo, "");
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入车主手机号", error(edit));
		// Refused by format: a 154 prefix, ten digits, a leading 12 and a 166 prefix.
		for (String bad : new String[] { "15412345678", "1380000000", "12345678901", "16612345678" }) {
			type(edit, R.id.et_modify_phoneNo, bad);
			edit.findViewById(R.id.btn_submit).performClick();
			assertEquals(bad, "请输入正确格式的手机号码", error(edit));
		}
		// An enabled button and no toast show that no request went out for the refused numbers.
		assertTrue(edit.findViewById(R.id.btn_submit).isEnabled());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// 13900000002 is the login of the other test customer, so the server refuses it.
		type(edit, R.id.et_modify_phoneNo, "13900000002");
		assertEquals("该手机号已被其他客户使用", tipAfter(() -> edit.findViewById(R.id.btn_submit).performClick()));
		// A 177 number passes, and re-entering the user's own number is accepted as well.
		for (String good : new String[] { "17712345678", "13800000001" }) {
			type(edit, R.id.et_modify_phoneNo, good);
			assertTrue(good, tipAfter(() -> edit.findViewById(R.id.btn_submit).performClick()).startsWith("资料修改成功"));
		}
	}

	/**
	 * A fresh editor is built for each attempt, so one call's refusal leaves nothing behind for
	 * the next.
	 */
	private static String changePassword(String old, String fresh, String again) {
		ActivityEditPassword edit = Robolectric.buildActivity(ActivityEditPassword.class).setup().get();
		type(edit, R.id.oldpwd, old);
		type(edit, R.id.newpwd, fresh);
		type(edit, R.id.surepwd, again);
		return tipAfter(() -> edit.findViewById(R.id.btn_submit2).performClick());
	}

	@Test
	public void passwordChangedAndNewOneLogsIn() {
		login("13900000002", "654321");
		assertEquals("密码修改成功，下次请使用新密码登录", changePassword("654321", "abc123", "abc123"));
		AuthManager auth = LazySetting.getDiContainer().getComponent(AuthManager.class);
		auth.Logout();
		assertFalse(auth.isLogined());
		login("13900000002", "abc123");
		assertEquals("李娜", LazySetting.getDiContainer().getComponent(UserInfoManager.class).getLocalUserInfo().Name);
	}

	@Test
	public void passwordRefusals() {
		login("13800000001", "123456");
		// Covers a blank new password, a mismatched repeat and a wrong old password, each with its
		// own tip.
		assertEquals("请将您的密码信息补充完整", changePassword("123456", "", "abc123"));
		assertEquals("两次输入的密码不正确，请重新输入", changePassword("123456", "abc123", "abc124"));
		assertEquals("原密码不正确", changePassword("000000", "abc123", "abc123"));
	}
}
