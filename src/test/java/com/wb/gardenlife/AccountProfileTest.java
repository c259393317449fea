/*
 * Tests for the account centre and the screens it opens: logout, password change, nickname edit,
 * the sex wheel dialog, and how the edit screens act when opened logged out. Most steps use the
 * AppTestBase helpers on activities; a click overload for Dialog and sexWheel handle the sex
 * picker, which opens as a dialog. Tests that change the account's data register a fresh user, so
 * the preset PHONE/PWD account keeps its stored state for the tests that read it.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;

import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.ui.activity.AccountCenterActivity;
import com.wb.gardenlife.ui.activity.ExpressListActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.ModifyInfoActivity;
import com.wb.gardenlife.ui.activity.ModifyPasswordActivity;
import com.wb.gardenlife.ui.activity.RegistionActivity;
import com.wb.gardenlife.ui.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountProfileTest extends AppTestBase {

	/** Mine → account centre shows the user; its exit button logs out and opens the login screen. */
	@Test
	public void accountCentreShowsTheUserAndLogsOut() throws Exception {
		// The preset user's stored sex is shown as "男" (male), and its missing email as "暂无"
		// (none).
		User user = login();
		AccountCenterActivity center = open(AccountCenterActivity.class, null);
		assertEquals("账户中心", text(center, R.id.tv_titlename));
		assertEquals(user.getName(), text(center, R.id.tv_nickname_s));
		assertEquals("男", text(center, R.id.rtl_sex_s));
		assertEquals(PHONE, text(center, R.id.rtl_phone_s));
		assertEquals("暂无", text(center, R.id.rtl_email_s));
		// Exit clears the session, finishes the account centre and starts the login screen, which
		// next then checks.
		click(center, R.id.btn_account_center_exit);
		assertFalse(GlobalCache.getInst().isLoggedIn());
		assertTrue(center.isFinishing());
		next(center, LoginActivity.class);
		// Clearing GlobalCache's singleton makes getInst build it again; the user must still be in
		// its list, so logout kept the saved user.
		resetSession(); // the next start reads the saved users again
		assertTrue(GlobalCache.getInst().getUserList().contains(user));
	}

	/** The old password is checked by the server, the fields by the screen; then the new one logs in. */
	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		// A fresh user is used so that changing its password leaves PWD valid for PHONE.
		User user = register(open(RegistionActivity.class, null));
		AccountCenterActivity center = open(AccountCenterActivity.class, null);
		click(center, R.id.rtl_pwd);
		ModifyPasswordActivity modify = next(center, ModifyPasswordActivity.class);
		click(modify, R.id.btn_modify_pwd);
		assertEquals(modify.getString(R.string.no_input), toast());
		// "1234567" is not the old password, but the screen's own mismatch check on the
		// confirmation fails first.
		type(modify, R.id.edit_old_pwd, "1234567");
		type(modify, R.id.edit_new_pwd, "abcdef");
		type(modify, R.id.edit_new_confirm, "abcdeg");
		click(modify, R.id.btn_modify_pwd);
		assertEquals(modify.getString(R.string.no_equal_confirm), toast());
		type(modify, R.id.edit_new_confirm, "abcdef");
		click(modify, R.id.btn_modify_pwd);
		// Only once the three fields pass the screen's checks does the server judge the old
		// password, and its refusal comes as a toast.
		waitFor(() -> "原密码错误".equals(toast()));
		type(modify, R.id.edit_old_pwd, PWD);
		click(modify, R.id.btn_modify_pwd);
		waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
		LoginActivity login = next(modify, LoginActivity.class);
		// The session user is logged out so that the final waitFor can only pass through a login
		// with "abcdef".
		GlobalCache.getInst().logout();
		type(login, R.id.phone, user.getPhone());
		type(login, R.id.pwd, "abcdef");
		click(login, R.id.btn_login);
		waitFor(() -> GlobalCache.getInst().isLoggedIn());
	}

	/** Nickname through ModifyInfo, sex through the wheel; both kept, and the wheel starts at the stored sex. */
	@Test
	public void nicknameAndSexChangesAreKept() throws Exception {
		register(open(RegistionActivity.class, null));
		AccountCenterActivity center = open(AccountCenterActivity.class, null);
		// A freshly registered account shows "保密" (undisclosed) as its sex.
		assertEquals("保密", text(center, R.id.rtl_sex_s));
		click(center, R.id.rlt_head);
		ModifyInfoActivity info = next(center, ModifyInfoActivity.class);
		type(info, R.id.et_modify_info_nickname, "小园丁");
		click(info, R.id.btn_modify);
		// The nickname request answers off the main thread; the screen finishes once the new name
		// is stored in the session.
		waitFor(() -> info.isFinishing());
		assertEquals("小园丁", GlobalCache.getInst().getUser().getName());

		WheelView wheel = sexWheel(center);
		// The wheel opens at item 0, the new user's current sex.
		assertEquals(0, wheel.getCurrentItem());
		// The point is the wheel's centre moved down by one child's height, so a tap there picks
		// the item below the current one, index 1.
		int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2 + wheel.getChildAt(0).getHeight();
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, wheel.getCurrentItem());
		// Confirming sets the label at once; the session's sex becomes "1" only when the server
		// answers.
		click(ShadowDialog.getLatestDialog(), R.id.finish);
		assertEquals("男", text(center, R.id.rtl_sex_s));
		waitFor(() -> "1".equals(GlobalCache.getInst().getUser().getSex()));

		AccountCenterActivity again = open(AccountCenterActivity.class, null);
		assertEquals("小园丁", text(again, R.id.tv_nickname_s));
		// A new account centre opens the wheel at the stored sex, index 1.
		assertEquals(1, sexWheel(again).getCurrentItem());
		click(ShadowDialog.getLatestDialog(), R.id.finish);
		assertEquals("男", text(again, R.id.rtl_sex_s));
	}

	/** Opened logged out, nickname and password screens send to the login and work after it. */
	@Test
	public void nicknameAndPasswordScreensFollowTheLogin() throws Exception {
		// Each edit screen opened logged out starts LoginActivity, but the screen is kept and used
		// again after the login below.
		ModifyInfoActivity info = open(ModifyInfoActivity.class, null);
		next(info, LoginActivity.class);
		ModifyPasswordActivity pwd = open(ModifyPasswordActivity.class, null);
		next(pwd, LoginActivity.class);
		type(pwd, R.id.edit_old_pwd, PWD);
		type(pwd, R.id.edit_new_pwd, PWD);
		type(pwd, R.id.edit_new_confirm, PWD);
		// Submitting while logged out starts the login screen again instead of sending the change.
		click(pwd, R.id.btn_modify_pwd);
		next(pwd, LoginActivity.class);
		// Registering logs a user in; the screens opened earlier are then used without being
		// reopened, and their requests go through.
		register(open(RegistionActivity.class, null));
		type(info, R.id.et_modify_info_nickname, "小园丁");
		click(info, R.id.btn_modify);
		waitFor(() -> info.isFinishing());
		// All three password fields still hold PWD, which is the new user's password, so the
		// change is accepted and leads to the login screen.
		click(pwd, R.id.btn_modify_pwd);
		waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
		next(pwd, LoginActivity.class);
	}

	/**
	 * Clicks the sex row and returns the wheel inside the dialog that opens; the dialog stays open
	 * so its finish button can be clicked later.
	 */
	static WheelView sexWheel(Activity center) {
		click(center, R.id.rtl_select_sex);
		return (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.mywheelview);
	}

	/**
	 * The same as AppTestBase.click, but for views inside a dialog; idling the main looper runs
	 * the work the click posted.
	 */
	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The account-centre copy opens as its code says. */
	@Test
	public void expressListOpensAsTheAccountCentre() {
		login();
		ExpressListActivity express = open(ExpressListActivity.class, null);
		// ExpressListActivity shows the account centre's title and the user's phone.
		assertEquals("账户中心", text(express, R.id.tv_titlename));
		assertEquals(PHONE, text(express, R.id.rtl_phone_s));
	}
}
