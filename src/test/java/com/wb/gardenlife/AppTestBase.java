package com.wb.gardenlife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.LoginAPI;
import com.wb.gardenlife.ui.activity.RegistionActivity;
import com.wb.pulltorefresh.PullToRefreshBase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app in its host: screens opened by their intents, requests answered by the shop server
 * stand-in (stubs/server) through the proxy setting that the build passes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String PHONE = "13800000000";
	public static final String PWD = "123456";

	@BeforeClass
	public static void waitForServer() throws Exception {
		int port = Integer.getInteger("http.proxyPort", 8089);
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		fail("shop server stand-in is not listening on " + port);
	}

	/** The session singleton outlives the Application of the previous test. */
	@Before
	public void resetSession() throws Exception {
		Field cache = GlobalCache.class.getDeclaredField("mCache");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	/** Runs the main looper until the condition holds (requests answer on Volley's threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time, last toast: " + toast());
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return open(expected, intent);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Cuts the network off as NetworkUtils sees it (Robolectric gives it back for the next test). */
	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** True while a pull-to-refresh list in v refreshes (shows its loading text, takes no new pull). */
	public static boolean refreshing(View v) {
		try {
			if (v instanceof PullToRefreshBase) {
				Field f = PullToRefreshBase.class.getDeclaredField("mRefreshing");
				f.setAccessible(true);
				return f.getBoolean(v);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (refreshing(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the demo user in through the app's own login request. */
	public static User login() {
		final User[] user = new User[1];
		BaseApplication.getInst().getRequestQueue()
				.add(new LoginAPI(PHONE, PWD, response -> {
					user[0] = ((LoginAPI.LoginAPIResponse) response).user;
					GlobalCache.getInst().login(user[0]);
				}));
		waitFor(() -> user[0] != null);
		return user[0];
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The code the server stand-in sent to a phone (its admin URL stands for the SMS). */
	public static String smsCode(String phone) throws Exception {
		try (InputStream in = new URL("http://api.example/admin/code?phone=" + phone).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("retData");
		}
	}

	/** Registers a new phone (password PWD) on the given registration screen; the new user is logged in. */
	public static User register(RegistionActivity reg) throws Exception {
		String phone = "137" + (10000000 + new Random().nextInt(90000000));
		type(reg, R.id.phone, phone);
		click(reg, R.id.verfy_code_btn);
		waitFor(() -> !smsCode(phone).isEmpty());
		type(reg, R.id.verfy_code, smsCode(phone));
		type(reg, R.id.psw, PWD);
		type(reg, R.id.psw_confirm, PWD);
		click(reg, R.id.btn_registion);
		waitFor(() -> GlobalCache.getInst().isLoggedIn());
		return GlobalCache.getInst().getUser();
	}
}
