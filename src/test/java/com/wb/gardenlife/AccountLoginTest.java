/*
 * Robolectric tests that drive the login, registration and forgotten-password screens through
 * their views, then check toasts, started activities and the session in GlobalCache. The helpers
 * open, next, click, type, register, smsCode and waitFor come from AppTestBase, which also resets
 * the session before each test. Requests go over HTTP and answer off the main thread, so results
 * are polled with waitFor, which runs the main looper until a toast or state appears. Tests that
 * change a password first register a fresh random 137 number, so the shared PHONE/PWD account
 * stays usable for other tests.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.ui.activity.ForgetpasswordActivity;
import com.wb.gardenlife.ui.activity.ForgetpasswordSecondActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.RegistionActivity;

import java.time.Duration;

import org.junit.Test;

public class AccountLoginTest extends AppTestBase {

	/** Login → register: the code button counts down, the new phone is registered, fetched and logged in. */
	@Test
	public void registerFromLoginLogsTheNewUserIn() throws Exception {
		// A null intent makes open build a plain intent for the class; the activity is then run
		// through setup before it is returned.
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.btn_reg);
		// next fails unless the last intent started from login names RegistionActivity, and opens
		// that activity with the same intent.
		RegistionActivity reg = next(login, RegistionActivity.class);
		// register types a random 137 number, fetches its code, submits the form and waits until
		// GlobalCache reports a login.
		User user = register(reg);
		assertTrue(reg.isFinishing());
		assertTrue(user.getPhone().startsWith("137") && !user.getUid().isEmpty());
		Button codeButton = (Button) reg.findViewById(R.id.verfy_code_btn);
		// Right after the code request, the button counts down from 60 seconds and is neither
		// clickable nor selected.
		assertEquals("60秒后重新发送", codeButton.getText().toString());
		assertFalse(codeButton.isClickable() || codeButton.isSelected());
		// Moving the main looper's clock one second past the 60-second countdown lets its last
		// tick run, so the button text and state come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", codeButton.getText().toString());
		assertTrue(codeButton.isClickable() && codeButton.isSelected());
	}

	/** The screen's own checks, then the server's refusal of a wrong code. */
	@Test
	public void registrationRefusesEmptyFieldsMismatchAndWrongCode() {
		RegistionActivity reg = open(RegistionActivity.class, null);
		// The phone field is still empty, so the screen refuses the code request itself, before
		// anything is sent.
		click(reg, R.id.verfy_code_btn);
		assertEquals("请输入手机号", toast());
		type(reg, R.id.phone, "13611112222");
		type(reg, R.id.psw, PWD);
		// The confirmation differs from PWD; the next click shows that this mismatch is checked
		// before the still-empty verification code.
		type(reg, R.id.psw_confirm, "654321");
		click(reg, R.id.btn_registion);
		assertEquals(reg.getString(R.string.no_equal_confirm), toast());
		type(reg, R.id.psw_confirm, PWD);
		click(reg, R.id.btn_registion);
		assertEquals(reg.getString(R.string.no_input), toast());
		// No code was requested for this phone, so the server refuses it; that toast comes with
		// the response, hence waitFor rather than assertEquals.
		type(reg, R.id.verfy_code, "0000000");
		click(reg, R.id.btn_registion);
		waitFor(() -> "验证码错误".equals(toast()));
		// After a refused registration the session is still logged out and the screen is still
		// open.
		assertFalse(GlobalCache.getInst().isLoggedIn() || reg.isFinishing());
	}

	/**
	 * Empty fields are refused by the screen, a wrong password by the server's message, and a
	 * right one stores the user and finishes the screen.
	 */
	@Test
	public void loginStoresTheUserOrShowsTheServerMessage() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.no_input), toast());
		type(login, R.id.phone, PHONE);
		type(login, R.id.pwd, "wrong-password");
		click(login, R.id.btn_login);
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(GlobalCache.getInst().isLoggedIn() || login.isFinishing());
		type(login, R.id.pwd, PWD);
		click(login, R.id.btn_login);
		// PHONE with PWD is the account the server accepts; once the response is handled, the
		// session holds that user.
		waitFor(() -> GlobalCache.getInst().isLoggedIn());
		assertEquals(PHONE, GlobalCache.getInst().getUser().getPhone());
		assertTrue(login.isFinishing());
	}

	/** Login → forgot password: code asked and checked, a new password set, then a login with it. */
	@Test
	public void forgotPasswordSetsANewPassword() throws Exception {
		// A fresh user is used so that changing its password leaves PHONE's password as it is for
		// the other tests.
		User user = register(open(RegistionActivity.class, null));
		// register leaves the new user logged in, so logout is needed for the final waitFor to
		// prove that the new password logs in.
		GlobalCache.getInst().logout();
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.btn_forget);
		ForgetpasswordActivity forget = next(login, ForgetpasswordActivity.class);
		type(forget, R.id.phone, user.getPhone());
		click(forget, R.id.verfy_code_btn);
		// The code button is disabled as soon as it is clicked, before the server answers.
		assertFalse(forget.findViewById(R.id.verfy_code_btn).isClickable());
		waitFor(() -> !smsCode(user.getPhone()).isEmpty());
		// Appending a digit makes the code wrong; this refusal shows no toast, so settle waits and
		// the check is that no next screen was started.
		type(forget, R.id.verfy_code, smsCode(user.getPhone()) + "9");
		click(forget, R.id.btn_login);
		settle();
		assertNull(shadowOf(forget).getNextStartedActivity());
		type(forget, R.id.verfy_code, smsCode(user.getPhone()));
		click(forget, R.id.btn_login);
		// peek leaves the intent in place, so next can still take it and open the second step.
		waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		ForgetpasswordSecondActivity second = next(forget, ForgetpasswordSecondActivity.class);
		type(second, R.id.edit_new_pwd, "7654321");
		click(second, R.id.btn_modify_pwd);
		// Only the new password is filled in, so the screen asks for both fields before it
		// compares them.
		assertEquals("请填写完整", toast());
		type(second, R.id.edit_new_confirm, "7654320");
		click(second, R.id.btn_modify_pwd);
		assertEquals("两次密码不一样", toast());
		type(second, R.id.edit_new_confirm, "7654321");
		click(second, R.id.btn_modify_pwd);
		waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		LoginActivity again = next(second, LoginActivity.class);
		type(again, R.id.phone, user.getPhone());
		type(again, R.id.pwd, "7654321");
		click(again, R.id.btn_login);
		// This only passes if the server now accepts 7654321 for that phone.
		waitFor(() -> GlobalCache.getInst().isLoggedIn());
	}

	/** Lets a request whose refusal shows nothing come back. */
	static void settle() {
		// Waits one second of wall time while waitFor keeps running the main looper, so a response
		// that comes back in that window is handled before the caller checks.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
