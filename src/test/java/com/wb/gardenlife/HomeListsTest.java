/*
 * Robolectric tests of the search, new-goods, flash-sale, broadcast, web page and calculator
 * screens. Each test opens its screen directly, drives it through keyboard actions, pulls, clicks
 * or a wheel dialog, and checks list counts, row views, toasts and started intents. send wraps the
 * search keyboard action, and tapFirst clicks the first cell of a goods row.
 */
package com.wb.gardenlife;

import static com.wb.gardenlife.HomeCatalogueTest.firstGood;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.wb.gardenlife.ui.activity.BroadcastActivity;
import com.wb.gardenlife.ui.activity.BuyingActivity;
import com.wb.gardenlife.ui.activity.CustomerServiceActivity;
import com.wb.gardenlife.ui.activity.DiscoveryActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.SearchActivity;
import com.wb.gardenlife.ui.activity.SenseCalActivity;
import com.wb.gardenlife.ui.wheelview.WheelView;
import com.wb.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeListsTest extends HomeTestBase {

	static PullToRefreshListView pullList(android.app.Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	static void tapFirst(ListView list, int position) {
		row(list, position).findViewById(R.id.item_first).findViewById(R.id.item).performClick();
	}

	static void send(EditText key, String text) {
		key.setText(text);
		// IME_ACTION_SEND fires the editor action as the keyboard's send key would, and the short
		// idle lets its work run before the caller checks.
		key.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idle(10);
	}

	/** Job 15: a keyword lists goods page by page; a new keyword starts again at page 1. */
	@Test
	public void searchPagesAndRestartsForANewKeyword() {
		SearchActivity search = open(SearchActivity.class, null);
		EditText key = (EditText) search.findViewById(R.id.edt_search);
		PullToRefreshListView ptr = pullList(search, R.id.search_pull_refresh_list);
		ListView list = ptr.getRefreshableView();
		// An empty keyword only shows a toast and loads nothing.
		send(key, "");
		assertEquals("请输入关键字", toast());
		send(key, "盆栽");
		waitFor(() -> list.getCount() == 1 + 5);
		pull(ptr, false);
		waitFor(() -> list.getCount() == 1 + 6);
		// A new keyword replaces the list: three rows, not the six from before plus three.
		send(key, "花盆");
		waitFor(() -> list.getCount() == 1 + 3 && firstGood(list, 1).equals("吊篮花盆"));
		tapFirst(list, 1);
		assertEquals("408", started(search, GoodsDetailActivity.class).getStringExtra("itemid"));
	}

	/** Job 16: new goods, two to a row, paged; a tap opens goods detail. */
	@Test
	public void newGoodsPageAndOpenDetail() {
		DiscoveryActivity discovery = open(DiscoveryActivity.class, null);
		assertEquals("新发现", text(discovery.getWindow().getDecorView(), R.id.tv_titlename));
		PullToRefreshListView ptr = pullList(discovery, R.id.discovery_pull_refresh_list);
		ListView list = ptr.getRefreshableView();
		// Five rows of two goods each; a pull up adds five rows and a pull down resets to five.
		waitFor(() -> list.getCount() == 1 + 5);
		pull(ptr, false);
		waitFor(() -> list.getCount() == 1 + 10);
		pull(ptr, true);
		waitFor(() -> list.getCount() == 1 + 5);
		// item_second is the other cell of the row, and in row 1 it opens item 413.
		row(list, 1).findViewById(R.id.item_second).findViewById(R.id.item).performClick();
		assertEquals("413", started(discovery, GoodsDetailActivity.class).getStringExtra("itemid"));
	}

	/** A pull that loads nothing (empty search box, no network) ends, so the list takes the next pull. */
	@Test
	public void aPullThatLoadsNothingEnds() {
		SearchActivity search = open(SearchActivity.class, null);
		PullToRefreshListView ptr = pullList(search, R.id.search_pull_refresh_list);
		// With an empty search box a pull down has nothing to send, yet it must still end.
		pull(ptr, true);
		assertFalse(refreshing(ptr));
		// Offline, a keyword plus a pull must also end, and the discovery list must also show the
		// network toast.
		offline();
		send((EditText) search.findViewById(R.id.edt_search), "盆栽");
		pull(ptr, true);
		assertFalse(refreshing(ptr));
		DiscoveryActivity discovery = open(DiscoveryActivity.class, null);
		PullToRefreshListView list = pullList(discovery, R.id.discovery_pull_refresh_list);
		pull(list, true);
		assertEquals(discovery.getString(R.string.errcode_network_unavailable), toast());
		assertFalse(refreshing(list));
	}

	/** Job 17: sales grouped under one header each, a state per row, running countdowns, buy. */
	@Test
	public void flashSaleGroupsRowsAndCountsDown() {
		BuyingActivity buying = open(BuyingActivity.class, null);
		ListView list = pullList(buying, R.id.discovery_pull_refresh_list).getRefreshableView();
		waitFor(() -> list.getCount() == 1 + 5);
		// For the first four rows, top is the sale header, shown only where a new sale starts, and
		// state is the button that must be visible on that row.
		int[] top = { View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE };
		int[] state = { R.id.btn_buy, R.id.btn_none, R.id.btn_wait, R.id.btn_end };
		for (int i = 0; i < 4; i++) {
			assertEquals("row " + i, top[i], row(list, 1 + i).findViewById(R.id.top).getVisibility());
			assertEquals("row " + i, View.VISIBLE, row(list, 1 + i).findViewById(state[i]).getVisibility());
		}
		assertEquals("限时抢购·绿植专场", text(row(list, 1), R.id.subject));
		assertEquals("活动已结束", text(row(list, 4), R.id.time));
		String waiting = text(row(list, 3), R.id.time);
		// Only a prefix is checked because the rest of the countdown changes every second.
		assertTrue(waiting, waiting.startsWith("距离活动开始：01:5"));
		View later = row(list, 5); // in stock on a later row, its sale ending with the first row's, bound after it
		// After 2.1 s the waiting row's countdown text must have changed.
		idle(2100);
		assertNotEquals(waiting, text(row(list, 3), R.id.time));
		String first = text(row(list, 1), R.id.time), left = text(later, R.id.time);
		// Both rows end together and later was bound after the first row, so its remaining time,
		// as text of the same format, must not compare greater.
		assertTrue(left + " > " + first, left.compareTo(first) <= 0);
		assertTrue(text(row(list, 1), R.id.time).startsWith("距离活动结束："));
		// The buy button of row 1 opens item 392.
		row(list, 1).findViewById(R.id.btn_buy).performClick();
		assertEquals("392", started(buying, GoodsDetailActivity.class).getStringExtra("itemid"));
	}

	/** Job 18: a goods broadcast opens goods detail, a link broadcast its web page. */
	@Test
	public void broadcastsOpenGoodsOrWebPage() {
		BroadcastActivity broadcast = open(BroadcastActivity.class, null);
		ListView list = pullList(broadcast, R.id.discovery_pull_refresh_list).getRefreshableView();
		// One leading row plus two broadcasts.
		waitFor(() -> list.getCount() == 1 + 2);
		row(list, 1).findViewById(R.id.item).performClick();
		assertEquals("392", started(broadcast, GoodsDetailActivity.class).getStringExtra("itemid"));
		row(list, 2).findViewById(R.id.item).performClick();
		// Opens the started page, then checks its title and the url the WebView loaded.
		CustomerServiceActivity page = open(CustomerServiceActivity.class,
				started(broadcast, CustomerServiceActivity.class));
		assertEquals("详细介绍", text(page.getWindow().getDecorView(), R.id.tv_titlename));
		assertEquals("http://shop.example/page/2.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Job 44: the web page screen shows customer service or "about" by its type. */
	@Test
	public void webPagesByType() {
		String[][] pages = { { "customerService", "在线客服", "http://chat.looyuoms.com/" },
				{ "about", "关于花园", "http://shop.example/index.php?model=part&action=help&contentid=1" } };
		// Each entry gives the type extra, the expected title and a url prefix; only the prefix is
		// compared because the loaded url can carry more.
		for (String[] p : pages) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class);
			CustomerServiceActivity page = open(CustomerServiceActivity.class, intent.putExtra("type", p[0]));
			assertEquals(p[1], text(page.getWindow().getDecorView(), R.id.tv_titlename));
			assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(p[2]));
		}
	}

	/** Job 43: counters stop at zero, the scene wheel sets the type, the result is computed. */
	@Test
	public void calculatorCountsPicksSceneAndComputes() {
		SenseCalActivity cal = open(SenseCalActivity.class, null);
		assertEquals("绿方", text(cal.getWindow().getDecorView(), R.id.tv_titlename));
		// Three plus taps and one minus on the top counter, then minus and plus on the bottom
		// counter, must leave 2 and 1.
		for (int id : new int[] { R.id.btn_cal_top_plus, R.id.btn_cal_top_plus, R.id.btn_cal_top_plus,
				R.id.btn_cal_top_reduce, R.id.btn_cal_bottom_reduce, R.id.btn_cal_bottom_plus }) {
			click(cal, id);
		}
		assertEquals("2", text(cal.getWindow().getDecorView(), R.id.btn_cal_top_num));
		assertEquals("1", text(cal.getWindow().getDecorView(), R.id.btn_cal_bottom_num));
		// With area and people empty, calculating only shows a toast.
		click(cal, R.id.btn_cal_cal);
		assertEquals("请填写数据后再进行计算", toast());
		((EditText) cal.findViewById(R.id.edit_cal_area)).setText("100");
		((EditText) cal.findViewById(R.id.edit_cal_people_count)).setText("3");
		click(cal, R.id.btn_cal_cal);
		// Area 100 and 3 people must give these three formatted results.
		assertEquals("5.30", text(cal.getWindow().getDecorView(), R.id.tv_cal_result));
		assertEquals("0.13", text(cal.getWindow().getDecorView(), R.id.tv_cal_result_bottom));
		assertEquals("28%", text(cal.getWindow().getDecorView(), R.id.tv_cal_result_desc));

		click(cal, R.id.btn_select_sense_type);
		Dialog wheel = ShadowDialog.getLatestDialog();
		assertTrue(wheel.isShowing());
		((WheelView) wheel.findViewById(R.id.mywheelview)).setCurrentItem(3);
		// Item 3 is set on the wheel directly; finish must copy its label to the button and close
		// the dialog.
		wheel.findViewById(R.id.finish).performClick();
		assertEquals("厨房花园", text(cal.getWindow().getDecorView(), R.id.btn_select_sense_type));
		assertFalse(wheel.isShowing());
	}
}
