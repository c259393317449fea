/*
 * Tests the user address list and the add and edit screen after login. addresses opens
 * UserAddressActivity with from=0 through an ActivityController and waits for a given text. back
 * steps the same controller through pause, stop, restart and resume so the list reloads. The add
 * test fills the form, turns the region wheels with synthetic taps and checks the validation
 * toasts. The edit test first saves an address through AdsSaveAPI, edits and deletes it with row
 * buttons, and confirms the deletion through UserAddressListAPI.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wb.gardenlife.model.net.AdsDelAPI;
import com.wb.gardenlife.model.net.AdsSaveAPI;
import com.wb.gardenlife.model.net.UserAddressListAPI;
import com.wb.gardenlife.ui.activity.RegistionActivity;
import com.wb.gardenlife.ui.activity.UserAddressActivity;
import com.wb.gardenlife.ui.activity.UserAdsAddActivity;
import com.wb.gardenlife.ui.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class OrderAddressTest extends OrderTestBase {

	/** The address list as the mine tab opens it (from 0), once it shows street. */
	private static ActivityController<UserAddressActivity> addresses(String street) {
		// Keeping the controller, not just the activity, lets back and
		// theLastAddressGoneLeavesNoRow step this same instance through its lifecycle.
		ActivityController<UserAddressActivity> c = Robolectric.buildActivity(UserAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserAddressActivity.class).putExtra("from", 0)).setup();
		waitFor(() -> position(list(c), street) >= 0);
		return c;
	}

	private static ListView list(ActivityController<UserAddressActivity> c) {
		return (ListView) c.get().findViewById(R.id.list_ads);
	}

	/** Back from the add or edit screen: the list reloads in onStart, which restart() runs once. */
	private static void back(ActivityController<UserAddressActivity> c, String street) {
		// Pause and stop must come before restart; the wait then lasts until the reloaded rows
		// contain the given text.
		c.pause().stop().restart().resume();
		waitFor(() -> position(list(c), street) >= 0);
	}

	/** Taps the wheel k rows below (k < 0: above) its current one. */
	private static void tap(WheelView wheel, int k) {
		shadowOf(Looper.getMainLooper()).idle(); // lays out the rows
		// Row height is read from the first child, so rows are taken as equal in height. With a
		// 300 px wheel and 60 px rows, k = 2 gives 150 + 120 = 270, two rows below the centre.
		float y = wheel.getHeight() / 2f + k * wheel.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point, 100 ms apart, with no MOVE between them, so the
		// gesture has no drag distance.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
	}

	private static void fill(UserAdsAddActivity add, int id, String text) {
		((EditText) add.findViewById(id)).setText(text);
	}

	/** Job 38, add: the region comes from the wheels (the area database); some regions are refused. */
	@Test
	public void addAddressWithTheRegionWheels() throws Exception {
		login();
		// nanoTime modulo 100000 gives a number of up to five digits, so the street is unlikely to
		// match one left on the server earlier.
		String street = "滨江路" + System.nanoTime() % 100000 + "号";
		ActivityController<UserAddressActivity> c = addresses("建国路88号");
		click(c.get(), R.id.btn_add_ads);
		UserAdsAddActivity add = next(c.get(), UserAdsAddActivity.class);
		fill(add, R.id.et_ads_name, "李园丁");
		// The ten-digit number draws the phone toast; with eleven digits the next save gets past
		// it to the region toast.
		fill(add, R.id.et_ads_phone, "1391234567");
		fill(add, R.id.et_ads_info, street);
		click(add, R.id.btn_ads_save);
		assertEquals("请填写正确的手机号码", toast());
		fill(add, R.id.et_ads_phone, "13912345678");
		click(add, R.id.btn_ads_save);
		assertEquals("请选择地址", toast());

		click(add, R.id.tv_ads_code);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		WheelView province = (WheelView) dialog.findViewById(R.id.id_province);
		// Three taps move the province wheel 2 + 2 + 1 = 5 rows down; the two upward taps later
		// come back 4, a net one row below the start.
		tap(province, 2);
		tap(province, 2);
		tap(province, 1); // 香港特别行政区
		dialog.findViewById(R.id.finish).performClick();
		assertEquals("此地区暂不配送", toast());
		tap(province, -2);
		tap(province, -2); // 上海市
		tap((WheelView) dialog.findViewById(R.id.id_district), 2);
		dialog.findViewById(R.id.finish).performClick();
		assertEquals("上海市,上海市,浦东新区", text(add, R.id.tv_ads_code));
		click(add, R.id.btn_ads_save);
		// Finishing the add screen does not move the list's controller, so back drives the reload
		// by hand.
		waitFor(add::isFinishing);
		back(c, street);
		assertTrue(texts(row(list(c), street)).contains("上海市,上海市,浦东新区," + street));
	}

	/** Job 38, edit mode: a row's edit button opens that address, its delete button removes it. */
	@Test
	public void editAndDeleteFromTheRowButtons() throws Exception {
		login();
		String street = "天河北路" + System.nanoTime() % 100000 + "号";
		// The address is saved for user 1 through the API, so the list already holds it when the
		// screen opens.
		call(l -> new AdsSaveAPI(0, "1", "0", "张三", "440000", "440100", "440106", street, "13700000000", l));
		ActivityController<UserAddressActivity> c = addresses(street);
		// One click on the title's right text enters edit mode, where rows show their edit and
		// delete buttons.
		click(c.get(), R.id.btn_right_text);
		row(list(c), street).findViewById(R.id.item_btn_ads_edit).performClick();
		UserAdsAddActivity edit = next(c.get(), UserAdsAddActivity.class);
		assertEquals("广东省,广州市,天河区", text(edit, R.id.tv_ads_code));
		fill(edit, R.id.et_ads_name, "张三丰");
		click(edit, R.id.btn_ads_save);
		waitFor(edit::isFinishing);
		back(c, "张三丰");

		click(c.get(), R.id.btn_right_text);
		click(c.get(), R.id.btn_right_text);
		row(list(c), street).findViewById(R.id.item_btn_ads_del).performClick();
		waitFor(() -> position(list(c), street) < 0);
		// The server's list is read again so the deletion is checked there, not only in the
		// adapter.
		UserAddressListAPI.UserAddressListResponse res = call(l -> new UserAddressListAPI("1", l));
		assertTrue(res.adsData.ads.stream().noneMatch(a -> a.address.equals(street)));
	}
	/** The last address deleted elsewhere: back on the list, no row of it is left to pick. */
	@Test
	public void theLastAddressGoneLeavesNoRow() throws Exception {
		// A newly registered user has no earlier addresses, so the one saved next is index 0 of
		// the server list.
		String uid = register(open(RegistionActivity.class, null)).getUid();
		call(l -> new AdsSaveAPI(0, uid, "0", "李四", "440000", "440100", "440106", "体育西路1号", "13700000000", l));
		ActivityController<UserAddressActivity> c = addresses("体育西路1号");
		UserAddressListAPI.UserAddressListResponse res = call(l -> new UserAddressListAPI(uid, l));
		call(l -> new AdsDelAPI(uid, res.adsData.ads.get(0).addressid, l));
		c.pause().stop().restart().resume();
		// isLoading is read straight from the activity; the check waits for the reload to end
		// before the list is judged.
		waitFor(() -> !c.get().isLoading);
		// Either a null adapter or an empty one passes.
		assertTrue(list(c).getAdapter() == null || list(c).getAdapter().isEmpty());
	}
}
