package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.ui.activity.OrderActivity;
import com.wb.gardenlife.ui.activity.OrderDetailActivity;
import com.wb.gardenlife.ui.activity.RefundApplyActivity;
import com.wb.gardenlife.ui.activity.TradeDetailActivity;
import com.wb.gardenlife.wxapi.WXPayEntryActivity;
import com.wb.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderDetailTest extends OrderTestBase {

	/** The list of the tab shown last in the orders screen. */
	static ListView list(OrderActivity orders) {
		ViewGroup tabs = (ViewGroup) orders.findViewById(R.id.fragments);
		View tab = tabs.getChildAt(tabs.getChildCount() - 1);
		return ((PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The orders screen on a tab, once the order's row shows. */
	static OrderActivity orders(int tab, String tradeid) {
		OrderActivity orders = open(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("index", tab));
		waitFor(() -> position(list(orders), "订单编号：" + tradeid) >= 0);
		return orders;
	}

	/** The state the list row shows for the order, or null without a row. */
	static String state(OrderActivity orders, String tradeid) {
		ListView list = list(orders);
		return position(list, "订单编号：" + tradeid) < 0 ? null
				: ((TextView) row(list, "订单编号：" + tradeid).findViewById(R.id.status)).getText().toString();
	}

	/** Job 31: a tap on the order's row opens its detail. */
	static TradeDetailActivity detail(OrderActivity orders, String tradeid) {
		row(list(orders), "订单编号：" + tradeid).findViewById(R.id.item).performClick();
		return next(orders, TradeDetailActivity.class);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Job 32: closing an unpaid order; the 待付款 tab drops it. */
	@Test
	public void closeUnpaidOrder() throws Exception {
		login();
		String tradeid = newOrder("WAIT_PAY");
		OrderActivity orders = orders(1, tradeid);
		TradeDetailActivity detail = detail(orders, tradeid);
		assertEquals("北京市,北京市,朝阳区,建国路88号3单元501", text(detail, R.id.addr));
		assertEquals("应付总额  ￥26.00", text(detail, R.id.tv_corder_price_cnt));
		assertTrue(shown(detail, R.id.btn_corder_send) && !shown(detail, R.id.btn_delete_trade));
		click(detail, R.id.btn_close_trade);
		waitFor(detail::isFinishing);
		returnTo(orders, detail);
		assertEquals(null, state(orders, tradeid));
		assertEquals("CANCELED", order(tradeid).getStatus());
	}

	/** Job 29 from the detail: paid (the test answers for WeChat), the list shows it 待发货. */
	@Test
	public void payFromTheDetail() throws Exception {
		login();
		String tradeid = newOrder("WAIT_PAY");
		OrderActivity orders = orders(0, tradeid);
		TradeDetailActivity detail = detail(orders, tradeid);
		click(detail, R.id.btn_corder_send);
		OrderDetailActivity pay = next(detail, OrderDetailActivity.class);
		open(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("errCode", 0));
		assertEquals("支付成功", toast());
		http("http://api.example/admin/order?tradeid=" + tradeid + "&status=WAIT_SEND");
		returnTo(detail, pay);
		returnTo(orders, detail);
		assertEquals("待发货", state(orders, tradeid));
		assertEquals("WAIT_SEND", order(tradeid).getStatus());
	}

	/** Job 33: confirming receipt offers the review, and the list shows the order 待评价. */
	@Test
	public void confirmReceipt() throws Exception {
		login();
		String tradeid = newOrder("WAIT_RECE");
		OrderActivity orders = orders(0, tradeid);
		TradeDetailActivity detail = detail(orders, tradeid);
		assertEquals("顺丰速运", text(detail, R.id.tv_trade_express_no));
		click(detail, R.id.btn_receive_trade);
		waitFor(() -> shown(detail, R.id.btn_eval_trade));
		assertTrue(!shown(detail, R.id.btn_receive_trade));
		returnTo(orders, detail);
		assertEquals("待评价", state(orders, tradeid));
		assertEquals("WAIT_EVALUATE", order(tradeid).getStatus());
	}

	/** Job 34 from the detail: a finished order is deleted and leaves the list. */
	@Test
	public void deleteFinishedOrder() throws Exception {
		login();
		String tradeid = newOrder("FINISH");
		OrderActivity orders = orders(0, tradeid);
		TradeDetailActivity detail = detail(orders, tradeid);
		click(detail, R.id.btn_delete_trade);
		waitFor(detail::isFinishing);
		returnTo(orders, detail);
		assertEquals(null, state(orders, tradeid));
	}

	/** Job 35: a refund no larger than the order is filed; the detail drops the refund button. */
	@Test
	public void applyForRefund() throws Exception {
		login();
		String tradeid = newOrder("WAIT_SEND");
		OrderActivity orders = orders(0, tradeid);
		TradeDetailActivity detail = detail(orders, tradeid);
		click(detail, R.id.btn_customer_service);
		RefundApplyActivity refund = next(detail, RefundApplyActivity.class);
		EditText price = (EditText) refund.findViewById(R.id.et_price_customer);
		assertEquals("18.0", price.getText().toString());
		((EditText) refund.findViewById(R.id.et_reason_customer)).setText("花盆碎了");
		price.setText("26.01");
		click(refund, R.id.btn_appaly);
		assertEquals("退款金额不能大于订单金额", toast());
		price.setText("26");
		click(refund, R.id.btn_appaly);
		waitFor(refund::isFinishing);
		returnTo(detail, refund);
		assertTrue(!shown(detail, R.id.btn_customer_service));
		returnTo(orders, detail);
		assertEquals("退换货", state(orders, tradeid));
		assertEquals("refunding", order(tradeid).getStatus());
	}
}
