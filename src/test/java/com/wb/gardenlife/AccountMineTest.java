/*
 * Tests for the mine tab of MainActivity and the screens it leads to: the login gate on its
 * entries, avatar pick, crop and upload, the paged message list, and the settings cache. mine
 * builds MainActivity with the extra "index" 3, and started pops the next started intent to read
 * its class name. The session is set either with login (the preset PHONE user) or by registering a
 * fresh user. Controllers are kept wherever a test must pause and resume a screen to make it react
 * to a login done after it was built. Server answers come on other threads and are awaited with
 * waitFor.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.ui.activity.AccountCenterActivity;
import com.wb.gardenlife.ui.activity.CollectionActivity;
import com.wb.gardenlife.ui.activity.CouponActivity;
import com.wb.gardenlife.ui.activity.CustomerServiceActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.MainActivity;
import com.wb.gardenlife.ui.activity.MyCartListActivity;
import com.wb.gardenlife.ui.activity.MyLetterActivity;
import com.wb.gardenlife.ui.activity.OrderActivity;
import com.wb.gardenlife.ui.activity.RegistionActivity;
import com.wb.gardenlife.ui.activity.SettingActivity;
import com.wb.gardenlife.ui.activity.UserAddressActivity;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AccountMineTest extends AppTestBase {

	/**
	 * Sets "index" to 3 and runs MainActivity through setup; it returns the controller, not the
	 * activity, so callers can pause and resume it later.
	 */
	static ActivityController<MainActivity> mine() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/**
	 * Each call removes one intent from the activity's started list; it returns null when nothing
	 * was started.
	 */
	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Every entry of the mine tab is behind the login gate but settings; logged in, each opens its screen. */
	@Test
	public void mineEntriesOpenTheirScreensBehindTheLoginGate() {
		MainActivity main = mine().get();
		// The first five ids are order shortcuts and user_head comes last; screens is one entry
		// shorter, so the logged-in loop skips the head.
		int[] ids = { R.id.rl_mall_order, R.id.ll_to_pay, R.id.ll_to_receive, R.id.ll_to_return, R.id.ll_to_evaluate,
				R.id.rl_my_cart, R.id.rl_collect, R.id.rl_coupon, R.id.rl_account, R.id.rl_address, R.id.rl_sys_msg,
				R.id.rl_customer_service, R.id.user_head };
		for (int id : ids) {
			click(main, id);
			// While logged out, every one of these entries starts LoginActivity in place of its
			// own screen.
			assertEquals(LoginActivity.class.getName(), started(main));
		}
		click(main, R.id.btn_settings);
		// Settings is opened even while logged out.
		assertEquals(SettingActivity.class.getName(), started(main));
		login();
		Class<?>[] screens = { OrderActivity.class, OrderActivity.class, OrderActivity.class, OrderActivity.class,
				OrderActivity.class, MyCartListActivity.class, CollectionActivity.class, CouponActivity.class,
				AccountCenterActivity.class, UserAddressActivity.class, MyLetterActivity.class,
				CustomerServiceActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(main, ids[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The five order entries open OrderActivity with "index" equal to their position, for
			// example ll_to_pay at i = 1 carries index 1.
			if (i < 5) {
				assertEquals(i, intent.getIntExtra("index", -1));
			}
		}
	}

	/** Head → gallery → crop → upload: the new head is kept in the session, also after a later login. */
	@Test
	public void avatarIsCroppedUploadedAndKept() throws Exception {
		ActivityController<MainActivity> controller = mine();
		MainActivity main = controller.get();
		// Registering logs in a new user whose uid no other test uses, so the upload's result can
		// be matched to it.
		User user = register(open(RegistionActivity.class, null));
		// Pausing and resuming lets the tab, built before the login, run its resume path with the
		// new session.
		controller.pause().resume();
		click(main, R.id.user_head);
		// Item 0 of the head dialog picks from the gallery, as the ACTION_GET_CONTENT check below
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Returning a content URI as the gallery result makes the activity start the crop request
		// for it.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped picture comes back as a Bitmap in the "data" extra, which the activity then
		// uploads.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// The upload answers off the main thread; the session user's source_identity is set from
		// the response and must name the new user's uid.
		waitFor(() -> !GlobalCache.getInst().getUser().getSource_identity().isEmpty());
		assertTrue(GlobalCache.getInst().getUser().getSource_identity().contains(user.getUid()));
	}

	/** Messages: the user's letters, newest first; a pull down reloads the first page, a pull up adds the next. */
	@Test
	public void messagesAreListedAndPaged() {
		// Logging in first is needed, since a logged-out MyLetterActivity sends to the login
		// screen (see the next test).
		login();
		ActivityController<MyLetterActivity> controller = Robolectric.buildActivity(MyLetterActivity.class).setup();
		MyLetterActivity letters = controller.get();
		assertEquals("站内消息", ((TextView) letters.findViewById(R.id.tv_titlename)).getText().toString());
		ViewGroup pull = (ViewGroup) letters.findViewById(R.id.pull_refresh_list_letter);
		// The inner ListView's adapter also counts header and footer views, which rows takes off.
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		// The server has three letters for this user; the refresh state must also be over before
		// any pull is simulated.
		waitFor(() -> rows(list) == 3 && !refreshing(pull));
		// Position getHeaderViewsCount is the first data row, the newest letter.
		TextView subject = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.item_letter_left);
		assertEquals("欢迎加入花园生活", subject.getText().toString());
		// dy 300 drags down from the top, which refreshes the first page; -300 drags up, which
		// loads the next page. The count stays three both times, so a refresh replaces the rows
		// and the following page adds none.
		for (int dy : new int[] { 300, -300 }) {
			// Down, move and up at x 10, with times 0, 50 and 100 ms, make up one drag gesture.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, dy, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, dy, 0));
			// refreshing reads PullToRefreshBase's private mRefreshing flag by reflection; it is
			// set as soon as the finger is lifted.
			assertTrue(refreshing(pull));
			waitFor(() -> !refreshing(pull));
			assertEquals(3, rows(list));
		}
		// back on the screen, the next page loads; a pull down meanwhile leaves the list whole
		controller.pause().resume();
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
		// isLoading is the activity's own load flag; both loads must be over before the check, and
		// three rows means the two loads did not add rows twice.
		waitFor(() -> !letters.isLoading && !refreshing(pull));
		assertEquals(3, rows(list));
	}

	/** Opened logged out, the messages screen sends to the login, then lists the messages. */
	@Test
	public void messagesFollowTheLogin() {
		ActivityController<MyLetterActivity> controller = Robolectric.buildActivity(MyLetterActivity.class).setup();
		// The login redirect is checked only after the main looper has run the work it had
		// pending.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		login();
		// After the login, pause and resume make the same screen load the letters without any
		// pull.
		controller.pause().resume();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.pull_refresh_list_letter)).getRefreshableView();
		waitFor(() -> rows(list) == 3);
	}

	/**
	 * Counts only data rows: for example, an adapter of five with one header and one footer gives
	 * three.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Settings: behind the login gate; the cache size is shown and cleared; "about" opens the about page. */
	@Test
	public void settingsShowAndClearTheCache() throws Exception {
		// Opened logged out, SettingActivity starts LoginActivity; started takes that intent off
		// the list.
		assertEquals(LoginActivity.class.getName(), started(open(SettingActivity.class, null)));
		login();
		// A 2048-byte file in the app's cache directory is counted as 2048 / 1024 = 2.00, shown as
		// "2.00KB".
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		SettingActivity setting = open(SettingActivity.class, null);
		TextView size = (TextView) setting.findViewById(R.id.tv_setting_result);
		assertEquals("2.00KB", size.getText().toString());
		// Clearing deletes the file and sets the label to "0B" at once, with no request to wait
		// for.
		click(setting, R.id.rtl_setting_clear);
		assertEquals("0B", size.getText().toString());
		assertTrue(!cached.exists());
		// Clearing the cache starts no screen.
		assertNull(started(setting));
		click(setting, R.id.rtl_setting_about);
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(CustomerServiceActivity.class.getName(), about.getComponent().getClassName());
		// The about page is CustomerServiceActivity, told apart from the service page by the
		// "type" extra "about".
		assertEquals("about", about.getStringExtra("type"));
	}

	/** With a storage card, the pictures are cached on it: the size counts them and clearing deletes them. */
	@Test
	public void settingsCountAndClearThePictureCacheOnTheCard() throws Exception {
		// A mounted card plus the write permission make StorageUtils.getOwnCacheDirectory return a
		// directory on the card under Constants.IMAGE_CACHE_SDCARD_PATH.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File picture = new File(StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(),
				Constants.IMAGE_CACHE_SDCARD_PATH), "picture");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[3072]);
		}
		login();
		SettingActivity setting = open(SettingActivity.class, null);
		TextView size = (TextView) setting.findViewById(R.id.tv_setting_result);
		// The 3072 bytes of the card file are shown as 3072 / 1024 = "3.00KB".
		assertEquals("3.00KB", size.getText().toString());
		click(setting, R.id.rtl_setting_clear);
		assertEquals("0B", size.getText().toString());
		assertTrue(!picture.exists());
	}
}
