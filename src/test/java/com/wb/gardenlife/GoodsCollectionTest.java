/*
 * Checks the favourites screen. A goods item and a meal are favoured through FavAPI on the app's
 * request queue. Then each tab's first list row is built from its adapter and tapped, and the
 * intent started must open the matching detail screen with the right id. Offline, clicking each
 * tab must leave its list not refreshing.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.model.net.FavAPI;
import com.wb.gardenlife.ui.activity.CollectionActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;
import com.wb.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

public class GoodsCollectionTest extends AppTestBase {

	static void favour(String type, String id) {
		// done is set on any response, error or not, unlike CartTest.addToCart, which waits for
		// success.
		boolean[] done = new boolean[1];
		BaseApplication.getInst().getRequestQueue()
				.add(new FavAPI(type, id, GlobalCache.getInst().getUser().getUid(), response -> done[0] = true));
		waitFor(() -> done[0]);
	}

	/** The first row of a tab's list, once loaded (the list has one header row). */
	static View firstRow(CollectionActivity c, int tab) {
		// Tab pages are children of the fragments view, taken by index; the tests use 0 for goods
		// and 1 for meals.
		View page = ((ViewGroup) c.findViewById(R.id.fragments)).getChildAt(tab);
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// A count above 1 means one data row past the header, and adapter position 1 is that first
		// data row.
		waitFor(() -> lv.getCount() > 1);
		return lv.getAdapter().getView(1, null, lv);
	}

	@Test
	public void favouritesListBothKindsAndOpensTheirDetails() {
		login();
		favour("0", "407");
		favour("1", "6");
		CollectionActivity c = open(CollectionActivity.class, null);
		// Goods rows hold their fields inside item_first, while the meal row below is read
		// directly.
		View goods = firstRow(c, 0).findViewById(R.id.item_first);
		assertEquals("塑料花盆十只装", ((TextView) goods.findViewById(R.id.good_name)).getText().toString());
		assertEquals("￥15.00", ((TextView) goods.findViewById(R.id.good_price)).getText().toString());
		goods.findViewById(R.id.item).performClick();
		assertEquals("407", CartTest.started(c, GoodsDetailActivity.class).getStringExtra("itemid"));
		// The second tab is opened by its button before its page's list is read.
		click(c, R.id.btn_item_two);
		View meal = firstRow(c, 1);
		assertEquals("新手入门组合", ((TextView) meal.findViewById(R.id.good_name)).getText().toString());
		meal.findViewById(R.id.item).performClick();
		assertEquals("6", CartTest.started(c, GoodsDetailZhActivity.class).getStringExtra("mealid"));
	}

	/** Offline, each tab's first load ends at once, so the list can be pulled again. */
	@Test
	public void offlineTabsEndTheirLoad() {
		login();
		offline();
		CollectionActivity c = open(CollectionActivity.class, null);
		for (int tab : new int[] { R.id.btn_item_one, R.id.btn_item_two }) {
			click(c, tab);
			// Checked right after each click with no wait, so offline the load must already be
			// over.
			assertFalse(refreshing(c.findViewById(R.id.fragments)));
		}
	}
}
