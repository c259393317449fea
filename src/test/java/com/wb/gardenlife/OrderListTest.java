/*
 * Checks the orders screen, reusing OrderDetailTest's helpers to open a tab, find a row by order
 * number and read its status. states gathers the status texts of visible order headers, so a tab
 * is judged by the set of states it shows. The paging test adds unpaid orders until page 2 of the
 * server list has one, then drags the list up. It expects page 2's first order beside page 1's.
 * Other tests delete a canceled order from its row and check that an offline first load stops
 * refreshing.
 */
package com.wb.gardenlife;

import static com.wb.gardenlife.OrderDetailTest.detail;
import static com.wb.gardenlife.OrderDetailTest.list;
import static com.wb.gardenlife.OrderDetailTest.orders;
import static com.wb.gardenlife.OrderDetailTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.model.net.OrderAPI;
import com.wb.gardenlife.ui.activity.OrderActivity;
import com.wb.gardenlife.ui.activity.TradeDetailActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class OrderListTest extends OrderTestBase {

	/** The states shown by the order headers of the current tab. */
	private static Set<String> states(OrderActivity orders) {
		ListView list = list(orders);
		Set<String> states = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View top = list.getAdapter().getView(i, null, list).findViewById(R.id.top);
			// Rows whose header is missing or hidden add nothing, and the set keeps each state
			// text once.
			if (top != null && top.getVisibility() == View.VISIBLE) {
				states.add(((TextView) top.findViewById(R.id.status)).getText().toString());
			}
		}
		return states;
	}

	/** Job 30: each tab lists the orders of its states. */
	@Test
	public void tabsListOrdersByState() throws Exception {
		login();
		String evaluate = newOrder("WAIT_EVALUATE");
		// Tab 4 is opened on a waiting-evaluation order and must show only that one state.
		OrderActivity orders = orders(4, evaluate);
		assertEquals(Set.of("待评价"), states(orders));
		String unpaid = newOrder("WAIT_PAY");
		click(orders, R.id.btn_item_two);
		// The unpaid order was created after the screen opened; switching to the second tab must
		// load it.
		waitFor(() -> position(list(orders), unpaid) >= 0);
		assertEquals(Set.of("等待支付"), states(orders));
	}

	/** Page 2, pulled up, is added below page 1, and its rows open their own orders. */
	@Test
	public void pulledUpPageOpensItsOwnOrders() throws Exception {
		login();
		// Each newOrder adds one unpaid order for user 1 until page 2 of list type 0 has an entry,
		// so a second page surely exists.
		while (this.<OrderAPI.OrderAPIResponse>call(l -> new OrderAPI("1", 0, 2, l)).orders.isEmpty()) {
			newOrder("WAIT_PAY");
		}
		String first = this.<OrderAPI.OrderAPIResponse>call(l -> new OrderAPI("1", 0, 1, l)).orders.get(0).getTradeid();
		String second = this.<OrderAPI.OrderAPIResponse>call(l -> new OrderAPI("1", 0, 2, l)).orders.get(0).getTradeid();
		OrderActivity orders = orders(0, first);
		ListView list = list(orders);
		// The list is scrolled to its last row, and the test waits until that row is visible
		// before dragging.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		// The events go to the list's parent, not to the list itself.
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		float[][] moves = { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 350 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } };
		for (float[] m : moves) {
			// t += 100 puts each event 100 ms after the last, all sharing the first down time; y
			// goes 400, 350, 100, a 300 px drag upward.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, (int) m[0], 50, m[1], 0));
		}
		waitFor(() -> position(list, "订单编号：" + second) >= 0);
		// Page 1's row must still be there, so page 2 was added below it and did not replace it.
		assertTrue(position(list, "订单编号：" + first) >= 0);
		TradeDetailActivity detail = detail(orders, second);
		assertEquals(second, text(detail, R.id.tv_trade_no));
	}

	/** Job 34 from the list: a closed order's row offers delete, which removes it. */
	@Test
	public void deleteClosedOrderFromTheList() throws Exception {
		login();
		String tradeid = newOrder("CANCELED");
		OrderActivity orders = orders(0, tradeid);
		View row = row(list(orders), "订单编号：" + tradeid);
		// ll_btn holds the row's action buttons and must be visible for the canceled order.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_btn).getVisibility());
		row.findViewById(R.id.delete).performClick();
		waitFor(() -> state(orders, tradeid) == null);
		// Page 1 of the server's list must no longer hold the order.
		assertTrue(this.<OrderAPI.OrderAPIResponse>call(l -> new OrderAPI("1", 0, 1, l)).orders.stream()
				.noneMatch(o -> o.getTradeid().equals(tradeid)));
	}

	/** Offline, the list's first load ends at once, so it can be pulled again. */
	@Test
	public void offlineListEndsItsLoad() {
		login();
		offline();
		OrderActivity orders = open(OrderActivity.class, null);
		assertFalse(refreshing(orders.findViewById(R.id.fragments)));
	}
}
