/*
 * Drives the payment screen for unpaid orders the test creates. payScreen opens
 * OrderDetailActivity with the trade id and waits until the total shows. One test lets the Alipay
 * call answer as it does. One picks WeChat before the order loads and lets the started
 * WXPayEntryActivity report the cancellation. One shadows PayTask with PaidPayTask so Alipay
 * answers paid, and the screen's result can then be checked.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.wb.gardenlife.ui.activity.OrderDetailActivity;
import com.wb.gardenlife.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class OrderPayTest extends OrderTestBase {

	/** Test-side only: Alipay answering paid for the order in the pay string. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		@Implementation
		protected String pay(String orderInfo, boolean isShowPayLoading) {
			// The regex keeps the digits inside out_trade_no="..." (out_trade_no="1234" gives
			// 1234); if the pattern does not match, replaceAll returns the whole pay string
			// unchanged.
			String tradeid = orderInfo.replaceAll(".*out_trade_no=\"(\\d+)\".*", "$1");
			// Echoes the id back with resultStatus 9000, so the screen gets back the same order it
			// asked to pay.
			return "resultStatus={9000};memo={};result={partner=\"1\"&out_trade_no=\"" + tradeid + "\"}";
		}
	}

	private static OrderDetailActivity payScreen(String tradeid) {
		OrderDetailActivity pay = open(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("tradeid", tradeid));
		waitFor(() -> text(pay, R.id.tv_order_price).equals("￥ 26.00")); // 18.00 + 8.00 postage
		assertEquals(tradeid, text(pay, R.id.tv_order_no));
		return pay;
	}

	/** Job 29, Alipay: the payment service answers unpaid, so the screen reports failure only. */
	@Test
	public void alipayAnswersUnpaid() throws Exception {
		login();
		String tradeid = newOrder("WAIT_PAY");
		OrderDetailActivity pay = payScreen(tradeid);
		click(pay, R.id.btn_order_pay);
		waitFor(() -> "支付失败".equals(toast()));
		// The result code stays RESULT_CANCELED, and the server still has the order unpaid.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("WAIT_PAY", order(tradeid).getStatus());
	}

	/** Job 29, WeChat: the payment app calls back WXPayEntryActivity, whose broadcast says cancelled. */
	@Test
	public void wechatAnswersUnpaidThroughThePayResultScreen() throws Exception {
		login();
		ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("tradeid", newOrder("WAIT_PAY")));
		OrderDetailActivity pay = screen.create().get();
		pay.findViewById(R.id.tv_wechatPay).performClick(); // before the order has loaded: the choice holds
		// Only now is the activity started, resumed and made visible, so the order loads after the
		// WeChat choice.
		screen.start().resume().visible();
		waitFor(() -> text(pay, R.id.tv_order_price).equals("￥ 26.00"));
		assertEquals(View.GONE, pay.findViewById(R.id.iv_ali_selected).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_wechat_selected).getVisibility());
		click(pay, R.id.btn_order_pay);
		// peek leaves the started intent queued, so next can still take it.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		WXPayEntryActivity answer = next(pay, WXPayEntryActivity.class);
		waitFor(() -> "支付已取消".equals(toast()));
		assertEquals(true, answer.isFinishing());
		// Cancelling leaves no result intent set on the pay screen.
		assertNull(shadowOf(pay).getResultIntent());
	}

	/** Paid (set by the test): Alipay's result names the order, and the screen reports type 4. */
	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
	public void alipayPaidReportsTheOrderPaid() throws Exception {
		login();
		String tradeid = newOrder("WAIT_PAY");
		OrderDetailActivity pay = payScreen(tradeid);
		click(pay, R.id.btn_order_pay);
		waitFor(() -> tradeid.equals(toast()));
		// Result code 100, with type 4 and the trade id in the result intent, is what the paid
		// path must set.
		assertEquals(100, shadowOf(pay).getResultCode());
		assertEquals(4, shadowOf(pay).getResultIntent().getIntExtra("type", 0));
		assertEquals(tradeid, shadowOf(pay).getResultIntent().getStringExtra("tradeid"));
	}
}
