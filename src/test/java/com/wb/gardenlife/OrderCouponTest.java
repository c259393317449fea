/*
 * Checks the coupon screen against the server. shown reads the subject text of every row in the
 * last tab's pull-to-refresh list. held builds the same text from CouponAPI results for user 1.
 * The first test compares the two lists on each of the three tabs. The second goes offline and
 * requires each tab, and the checkout coupon picker, to end its load and not stay refreshing.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.Coupon;
import com.wb.gardenlife.model.net.CouponAPI;
import com.wb.gardenlife.ui.activity.CouponActivity;
import com.wb.gardenlife.ui.activity.GoodsBuyCouponActivity;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderCouponTest extends OrderTestBase {

	/** The subjects ("满…减…") that the shown tab lists. */
	private static List<String> shown(CouponActivity coupons) {
		ViewGroup tabs = (ViewGroup) coupons.findViewById(R.id.coupon_fragments);
		// The container's last child is taken as the tab shown now.
		View tab = tabs.getChildAt(tabs.getChildCount() - 1);
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter; rows without item_coupon_top are skipped.
			View item = list.getAdapter().getView(i, null, list).findViewById(R.id.item_coupon_top);
			if (item != null) {
				subjects.add(((TextView) item).getText().toString());
			}
		}
		return subjects;
	}

	/** What the server holds for a tab: 1 not used, 2 used, 3 expired. */
	private static List<String> held(int type) {
		// Asks for page 1 of user 1's coupons of the given type.
		CouponAPI.CouponAPIResponse res = call(l -> new CouponAPI("1", type, 1, l));
		List<String> subjects = new ArrayList<String>();
		for (Coupon c : res.collection) {
			// Builds the subject the way a row shows it: require 99 and deno 10 give 满99减10, the
			// text the first tab must list.
			subjects.add("满" + c.getRequire() + "减" + c.getDeno());
		}
		return subjects;
	}

	/** Job 39: the three tabs list the coupons not used, used and expired. */
	@Test
	public void tabsListCouponsByState() {
		login();
		CouponActivity coupons = open(CouponActivity.class, null);
		List<String> notUsed = held(1);
		// List equality is ordered, so the tab must list the coupons in the server's order and
		// with the same count.
		waitFor(() -> shown(coupons).equals(notUsed));
		assertEquals(true, notUsed.contains("满99减10"));
		click(coupons, R.id.btn_coupon_two);
		List<String> used = held(2);
		waitFor(() -> shown(coupons).equals(used));
		assertEquals(true, used.contains("满199减20"));
		click(coupons, R.id.btn_coupon_three);
		List<String> expired = held(3);
		waitFor(() -> shown(coupons).equals(expired));
		assertEquals(List.of("满50减8"), expired);
	}

	/** Offline, each tab's first load ends at once, so the list can be pulled again. */
	@Test
	public void offlineTabsEndTheirLoad() {
		login();
		offline();
		CouponActivity coupons = open(CouponActivity.class, null);
		for (int tab : new int[] { R.id.btn_coupon_one, R.id.btn_coupon_two, R.id.btn_coupon_three }) {
			click(coupons, tab);
			assertFalse(refreshing(coupons.findViewById(R.id.coupon_fragments)));
		}
		GoodsBuyCouponActivity pick = open(GoodsBuyCouponActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsBuyCouponActivity.class).putExtra("price", 100.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(refreshing(pick.findViewById(R.id.pull_refresh_list))); // the checkout's coupon list too
	}
}
