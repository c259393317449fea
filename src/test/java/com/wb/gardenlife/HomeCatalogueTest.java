/*
 * Robolectric tests of the home feed and the category screens reached from the main activity's
 * tabs. Tests open a tab with HomeTabsTest.openTab, wait for lists to fill, then click rows,
 * banners and strips and check the intent each click starts. Counts are written as leading rows
 * plus loaded items, and firstGood reads the first cell of a goods row so that sort order and page
 * boundaries can be checked by name. openCategory links the category tab to the ShoppingActivity
 * it opens.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.CategoryData;
import com.wb.gardenlife.ui.activity.BuyingActivity;
import com.wb.gardenlife.ui.activity.CustomerServiceActivity;
import com.wb.gardenlife.ui.activity.DiscoveryActivity;
import com.wb.gardenlife.ui.activity.DiyActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.MainActivity;
import com.wb.gardenlife.ui.activity.MyCartListActivity;
import com.wb.gardenlife.ui.activity.SearchActivity;
import com.wb.gardenlife.ui.activity.SenseCalActivity;
import com.wb.gardenlife.ui.activity.ShareListActivity;
import com.wb.gardenlife.ui.activity.ShoppingActivity;
import com.wb.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeCatalogueTest extends HomeTestBase {

	/** The name in the first cell of the goods row at position (headers included). */
	static String firstGood(ListView list, int position) {
		// position counts the list's leading rows, so the first goods row of the home feed is at
		// 2.
		return text(row(list, position).findViewById(R.id.item_first), R.id.good_name);
	}

	static ListView feed(MainActivity main) {
		// getRefreshableView gives the inner ListView that holds the rows.
		return ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Job 12: banners, category strip, scenes and goods load, and each opens its screen. */
	@Test
	public void homeFeedLoadsAndOpensItsEntries() {
		MainActivity main = HomeTabsTest.openTab(0);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_dots);
		ViewGroup channel = (ViewGroup) main.findViewById(R.id.channel);
		ViewGroup sences = (ViewGroup) main.findViewById(R.id.sences);
		ListView list = feed(main);
		// Two dots stand for two banners, and waiting on them means the feed has loaded before the
		// other views are counted.
		waitFor(() -> dots.getChildCount() == 2);
		assertEquals(6, channel.getChildCount());
		assertEquals("首页", ((TextView) channel.getChildAt(0)).getText().toString());
		assertEquals(2, sences.getChildCount());
		// Two leading rows plus the five goods rows of page 1.
		assertEquals(2 + 5, list.getCount());
		assertEquals("液体肥", firstGood(list, 2));

		// The first strip entry is the page already shown, so it starts nothing.
		channel.getChildAt(0).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		channel.getChildAt(1).performClick();
		// The second entry passes its category as a serialized CategoryData, and the started
		// intent is then opened to check the series screen's title.
		Intent strip = started(main, ShoppingActivity.class);
		assertEquals("庭院花园", ((CategoryData) strip.getSerializableExtra("data")).category2.catname);
		ShoppingActivity series = open(ShoppingActivity.class, strip);
		assertEquals("花园系列", text(series.getWindow().getDecorView(), R.id.tv_titlename));
		sences.getChildAt(0).performClick();
		assertEquals("405", started(main, GoodsDetailActivity.class).getStringExtra("itemid"));
		// Clicks the first cell of the first goods row.
		row(list, 2).findViewById(R.id.item_first).findViewById(R.id.item).performClick();
		assertEquals("414", started(main, GoodsDetailActivity.class).getStringExtra("itemid"));
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.loopViewPager);
		// A banner links either to a goods detail or to the web page screen with type "baoxian"
		// and its url.
		pager.getChildAt(0).findViewById(R.id.iv_pic).performClick();
		assertEquals("403", started(main, GoodsDetailActivity.class).getStringExtra("itemid"));
		pager.getChildAt(1).findViewById(R.id.iv_pic).performClick();
		Intent web = started(main, CustomerServiceActivity.class);
		assertEquals("baoxian", web.getStringExtra("type"));
		assertEquals("http://shop.example/page/1.html", web.getStringExtra("url"));

		// the banners switch on their own
		assertEquals(R.drawable.dot_empty, dotRes(dots, 1));
		// 3300 ms is long enough for one automatic switch, which moves the solid dot from 0 to 1.
		idle(3300);
		assertEquals(R.drawable.dot_solid, dotRes(dots, 1));
		assertEquals(R.drawable.dot_empty, dotRes(dots, 0));
	}

	static int dotRes(LinearLayout dots, int i) {
		// Which dot image is shown is read back as the resource id that its drawable was created
		// from.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	/** Job 12: the header shortcuts, search box, cart behind the login gate and back arrow. */
	@Test
	public void homeShortcutsAndCartGate() {
		MainActivity main = HomeTabsTest.openTab(0);
		// ids and screens are paired by index, so both arrays must keep the same order; the cart
		// button comes last so that it hits the login gate before login() is called.
		int[] ids = { R.id.ll_new_discovery, R.id.ll_green, R.id.ll_diy, R.id.ll_share, R.id.ll_buying,
				R.id.rl_search, R.id.btn_right_img };
		Class<?>[] screens = { DiscoveryActivity.class, SenseCalActivity.class, DiyActivity.class,
				ShareListActivity.class, BuyingActivity.class, SearchActivity.class, LoginActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			started(main, screens[i]);
		}
		// Once logged in, the same cart button opens the cart itself.
		login();
		click(main, R.id.btn_right_img);
		started(main, MyCartListActivity.class);
		click(main, R.id.btn_back);
		// Back on the home tab finishes MainActivity.
		assertTrue(main.isFinishing());
	}

	/** Pull up appends the next goods page; pull down reloads page 1 in place. */
	@Test
	public void homeFeedPagesAndReloads() {
		MainActivity main = HomeTabsTest.openTab(0);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> list.getCount() == 2 + 5);
		// pull(ptr, false) appends page 2 (from 2+5 to 2+10 rows), and pull(ptr, true) reloads
		// page 1, dropping back to 2+5 instead of adding.
		pull(ptr, false);
		waitFor(() -> list.getCount() == 2 + 10);
		assertEquals("液体肥", firstGood(list, 2));
		// The first good of page 2 sits at 2+5.
		assertEquals("龟背竹", firstGood(list, 2 + 5));
		pull(ptr, true);
		waitFor(() -> list.getCount() == 2 + 5);
	}

	/** A home feed that could not load (no network) loads when the tab is shown again. */
	@Test
	public void homeFeedRetriesOnResumeAfterFailedLoad() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored; a null active network leaves the
		// app offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// setup() creates, starts and resumes the activity, so the first feed load, which fails,
		// happens here.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle(100);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_network_unavailable), toast());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Pausing and resuming must retry the load, and the list must then fill with page 1.
		controller.pause().resume();
		ListView list = feed(controller.get());
		waitFor(() -> list.getCount() == 2 + 5);
	}

	static ShoppingActivity openCategory(int row) {
		MainActivity main = HomeTabsTest.openTab(1);
		ListView cats = (ListView) main.findViewById(R.id.listview);
		// Five category rows; row 0 is a scene series and row 2 a goods category, as the tests
		// that use it show.
		waitFor(() -> cats.getCount() == 5);
		row(cats, row).findViewById(R.id.item).performClick();
		// Opens the ShoppingActivity from the intent that the row click started.
		return open(ShoppingActivity.class, started(main, ShoppingActivity.class));
	}

	/** Job 14: categories → a series' tabs and drawer → scene lists → set-meal detail. */
	@Test
	public void categoriesOpenSceneListsThroughTabsAndDrawer() {
		MainActivity main = HomeTabsTest.openTab(1);
		ListView cats = (ListView) main.findViewById(R.id.listview);
		waitFor(() -> cats.getCount() == 5);
		assertEquals("花园系列", text(row(cats, 0), R.id.cat_name1));
		assertEquals("小庭院/露台花园", text(row(cats, 0), R.id.cat_name3));
		// Only the first row of a group shows the group header: row 1 hides it and row 2 starts a
		// new group.
		assertEquals(View.GONE, row(cats, 1).findViewById(R.id.ll_cat_name1).getVisibility());
		assertEquals(View.VISIBLE, row(cats, 2).findViewById(R.id.ll_cat_name1).getVisibility());

		ShoppingActivity shop = openCategory(0);
		assertEquals("花园系列", text(shop.getWindow().getDecorView(), R.id.tv_titlename));
		RadioGroup tabs = (RadioGroup) shop.findViewById(R.id.channel);
		assertEquals("露台花园", ((RadioButton) tabs.getChildAt(1)).getText().toString());
		ListView first = ((PullToRefreshListView) shop.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// One leading row plus one scene on the first tab.
		waitFor(() -> first.getCount() == 1 + 1);

		// btn_down opens the channel drawer, which shows the drawer label and hides the tab strip;
		// the idle lets the change finish.
		click(shop, R.id.btn_down);
		idle(300);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_change).getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.hs_channel).getVisibility());
		// Choosing channel2 in drawer row 0 must check tab 1, close the drawer, hide the first
		// fragment and show the second.
		row((ListView) shop.findViewById(R.id.listview), 0).findViewById(R.id.channel2).performClick();
		idle(300);
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.hs_channel).getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.listview).getVisibility());
		ViewGroup fragments = (ViewGroup) shop.findViewById(R.id.fragments);
		assertEquals(View.GONE, fragments.getChildAt(0).getVisibility());
		ListView second = ((PullToRefreshListView) fragments.getChildAt(1)
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The second tab lists two scenes, and scene row 1 opens meal 2.
		waitFor(() -> second.getCount() == 1 + 2);
		row(second, 1).findViewById(R.id.item).performClick();
		assertEquals("2", started(shop, GoodsDetailZhActivity.class).getStringExtra("mealid"));
	}

	/** Job 14: goods categories → sorted, paged goods lists → goods detail. */
	@Test
	public void goodsListSortsFlipsAndPages() {
		ShoppingActivity shop = openCategory(2);
		assertEquals("单品", text(shop.getWindow().getDecorView(), R.id.tv_titlename));
		ListView big = ((PullToRefreshListView) shop.findViewById(R.id.pull_refresh_list1)).getRefreshableView();
		// The goods category opens on list1 with two goods rows.
		waitFor(() -> big.getCount() == 1 + 2);
		assertEquals("琴叶榕", firstGood(big, 1));
		row(big, 1).findViewById(R.id.item_first).findViewById(R.id.item).performClick();
		assertEquals("405", started(shop, GoodsDetailActivity.class).getStringExtra("itemid"));

		shop = openCategory(2);
		((RadioGroup) shop.findViewById(R.id.channel)).getChildAt(1).performClick();
		// Tab 1 shows the second fragment, whose newest list holds five rows and gains one more
		// row on a pull up.
		idle(100);
		View desk = ((ViewGroup) shop.findViewById(R.id.fragments)).getChildAt(1);
		PullToRefreshListView byNew = (PullToRefreshListView) desk.findViewById(R.id.pull_refresh_list1);
		ListView newest = byNew.getRefreshableView();
		waitFor(() -> newest.getCount() == 1 + 5);
		assertEquals("君子兰盆栽", firstGood(newest, 1));
		pull(byNew, false);
		waitFor(() -> newest.getCount() == 1 + 6);

		ListView byPrice = ((PullToRefreshListView) desk.findViewById(R.id.pull_refresh_list2)).getRefreshableView();
		// The price button swaps to list2 and hides list1.
		desk.findViewById(R.id.btn_price).performClick();
		assertEquals(View.VISIBLE, desk.findViewById(R.id.fl_list2).getVisibility());
		assertEquals(View.GONE, desk.findViewById(R.id.fl_list1).getVisibility());
		waitFor(() -> byPrice.getCount() == 1 + 5 && firstGood(byPrice, 1).equals("君子兰盆栽"));
		// Each further price tap reverses the order, so the first good alternates while the count
		// stays at 1+5.
		desk.findViewById(R.id.btn_price).performClick();
		waitFor(() -> firstGood(byPrice, 1).equals("仙人球盆栽"));
		assertEquals(1 + 5, byPrice.getCount());
		desk.findViewById(R.id.btn_price).performClick();
		waitFor(() -> firstGood(byPrice, 1).equals("君子兰盆栽"));
	}

	/** Offline, a pull on a scene list and a re-sort of a goods list end at once. */
	@Test
	public void offlinePullAndResortEnd() {
		ShoppingActivity scenes = openCategory(0);
		ShoppingActivity goods = openCategory(2);
		PullToRefreshListView sceneList = (PullToRefreshListView) scenes.findViewById(R.id.pull_refresh_list);
		PullToRefreshListView goodsList = (PullToRefreshListView) goods.findViewById(R.id.pull_refresh_list1);
		// Waits for both first loads so that a refresh still running is not taken for one left on
		// by the offline actions.
		waitFor(() -> !refreshing(sceneList) && !refreshing(goodsList));
		offline();
		// Offline, the pull must leave the refreshing state at once, and so must the re-sort from
		// btn_new on the goods list.
		pull(sceneList, true);
		assertFalse(refreshing(sceneList));
		click(goods, R.id.btn_new);
		assertFalse(refreshing(goodsList));
	}
}
