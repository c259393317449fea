/*
 * Walks both checkout screens against the server. Buy-now opens OrderCreateActivity with the
 * extras that the goods detail screen passes. Cart checkout hands OrderCreateActivity2 a list of
 * Cart rows parsed from the cart request's JSON. Helpers tap an address and a coupon in their list
 * screens and come back, and the total label is then compared with worked figures. Created orders
 * are read back to check their invoice title and sub-order count, and the two buy-now orders are
 * closed at the end.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.wb.gardenlife.model.entity.Cart;
import com.wb.gardenlife.model.net.AddCartSenceAPI;
import com.wb.gardenlife.model.net.AddCartSingleAPI;
import com.wb.gardenlife.model.net.CloseOrderAPI;
import com.wb.gardenlife.model.net.GetMyCartListAPI;
import com.wb.gardenlife.model.net.GoodsAPI;
import com.wb.gardenlife.ui.activity.GoodsBuyCouponActivity;
import com.wb.gardenlife.ui.activity.OrderCreateActivity;
import com.wb.gardenlife.ui.activity.OrderCreateActivity2;
import com.wb.gardenlife.ui.activity.OrderDetailActivity;
import com.wb.gardenlife.ui.activity.UserAddressActivity;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CheckoutTest extends OrderTestBase {

	/** Buy now as the goods detail screen starts it: from 0, a quantity, insurance, the Goods. */
	private OrderCreateActivity buyNow(String itemid, int num, int insured) {
		// The Goods from this response is passed whole as the d_goods extra, and the quantity and
		// insurance flag go in beside it.
		GoodsAPI.GoodsAPIResponse g = call(l -> new GoodsAPI(itemid, "1", l));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCreateActivity.class)
				.putExtra("from", 0).putExtra("goods_num", num).putExtra("gbaoxian", insured)
				.putExtra("goods_pid", "").putExtra("d_goods", g.goods);
		return open(OrderCreateActivity.class, intent);
	}

	/** Picks the address that shows street from the checkout's address list. */
	private static void pickAddress(Activity create, String street) {
		click(create, R.id.rl_addr);
		UserAddressActivity ads = next(create, UserAddressActivity.class);
		ListView list = (ListView) ads.findViewById(R.id.list_ads);
		// The address list fills in after a request, so the tap waits until a row showing the
		// street exists.
		waitFor(() -> position(list, street) >= 0);
		tapRow(list, street);
		// Tapping an address must finish the list screen before returnTo brings the checkout back.
		assertTrue(ads.isFinishing());
		returnTo(create, ads);
	}

	/** Opens the coupon list from the checkout and taps the coupon that shows subject. */
	private static GoodsBuyCouponActivity pickCoupon(Activity create, String subject) {
		click(create, R.id.rl_youhui);
		GoodsBuyCouponActivity coupons = next(create, GoodsBuyCouponActivity.class);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> position(list, subject) >= 0);
		tapRow(list, subject);
		// A refused coupon leaves the list open, so the helper returns to the checkout only when
		// the list finished. The list screen is returned either way, so callers can tell which
		// case happened.
		if (coupons.isFinishing()) {
			returnTo(create, coupons);
		}
		return coupons;
	}

	private static String total(Activity create) {
		return text(create, R.id.tv_corder_price_cnt);
	}

	/** Job 27 (and 28): buy now, pick address, coupon and invoice, create the order, pay screen. */
	@Test
	public void buyNowCreatesTheOrderWithFeeInsuranceCouponAndInvoice() throws Exception {
		login();
		OrderCreateActivity create = buyNow("393", 3, 1);
		// 18.00 × 3 = 54.00, and 5% of that is 2.70, giving 56.70 before any delivery fee.
		assertEquals("应付总额:¥56.70", total(create)); // 3 × 18.00 + 5% insurance
		click(create, R.id.btn_corder_send);
		assertEquals("请选择收货地址", toast());

		pickAddress(create, "建国路88号");
		// Three units at 8.00 add 24.00, so 56.70 + 24.00 = 80.70.
		waitFor(() -> total(create).equals("应付总额:¥80.70")); // 8.00 a unit to 北京
		assertEquals("¥24.0", text(create, R.id.tv_corder_del_fee));

		GoodsBuyCouponActivity refused = pickCoupon(create, "满99减10");
		assertEquals("商品总价值不满足要求", toast());
		assertFalse(refused.isFinishing());
		pickCoupon(create, "满0减5");
		// The 5-off coupon brings 80.70 down to 75.70.
		assertEquals("应付总额:¥75.70", total(create));

		EditText title = (EditText) create.findViewById(R.id.et_corder_tax);
		// The invoice title field stays disabled until the invoice toggle is clicked, so its text
		// is set only after that click.
		assertFalse(title.isEnabled());
		click(create, R.id.tv_corder_istax);
		title.setText("花园生活科技");
		click(create, R.id.btn_corder_send);
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		OrderDetailActivity pay = next(create, OrderDetailActivity.class);
		waitFor(() -> text(pay, R.id.tv_order_price).equals("￥ 75.70"));
		String tradeid = text(pay, R.id.tv_order_no);
		assertEquals("花园生活科技", order(tradeid).getTax_company());
		// Closing the order restores the coupon, so the other tests can pick it again.
		call(l -> new CloseOrderAPI(tradeid, "1", l)); // gives the coupon back
	}

	/** Insurance of half a fen: the order charges the total that the checkout showed. */
	@Test
	public void buyNowOrderChargesTheTotalShown() throws Exception {
		login();
		OrderCreateActivity create = buyNow("399", 3, 1);
		pickAddress(create, "天河路123号");
		waitFor(() -> text(create, R.id.tv_corder_del_fee).equals("¥30.0"));
		pickCoupon(create, "满0减5");
		// The unrounded sum is 78.235, and the pay screen below must show the same 78.23 as the
		// checkout.
		assertEquals("应付总额:¥78.23", total(create)); // 50.70 + 30.00 + 2.535 − 5
		click(create, R.id.btn_corder_send);
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		OrderDetailActivity pay = next(create, OrderDetailActivity.class);
		waitFor(() -> text(pay, R.id.tv_order_price).length() > 0);
		assertEquals("￥ 78.23", text(pay, R.id.tv_order_price));
		call(l -> new CloseOrderAPI(text(pay, R.id.tv_order_no), "1", l));
	}

	/** Job 26: the cart's meals, products and goods go into one order at the server's total. */
	@Test
	public void cartCheckoutOrdersMealsProductsAndGoods() throws Exception {
		login();
		call(l -> new AddCartSingleAPI("1", "1", "392", "1", "", 2, l));
		call(l -> new AddCartSingleAPI("1", "1", "406", "0", "110", 1, l));
		call(l -> new AddCartSenceAPI("1", "6", 1, l));
		GetMyCartListAPI.GetMyCartListAPIResponse res = call(l -> new GetMyCartListAPI("1", l));
		JSONArray rows = new JSONObject(res.content).getJSONArray("retData");
		ArrayList<Cart> carts = new ArrayList<Cart>();
		int units = 0;
		for (int i = 0; i < rows.length(); i++) {
			Cart c = new Cart(rows.getJSONObject(i));
			// Keeps the row for item 392, any row with product 110, and the row with typeid 10086
			// and item 6. Because && binds tighter than ||, those last two tests form one
			// condition.
			if (c.getItemid().equals("392") || c.getProductid().equals("110") || c.getTypeid().equals("10086")
					&& c.getItemid().equals("6")) {
				c.setSelectTag2(c.getItemid().equals("392") ? 1 : 0); // insurance ticked in the cart
				carts.add(c);
				// units adds up the kept rows' quantities for the per-unit delivery fee below.
				units += Integer.parseInt(c.getNum());
			}
		}
		assertEquals(3, carts.size());
		OrderCreateActivity2 create = open(OrderCreateActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderCreateActivity2.class).putExtra("carts", carts));
		pickAddress(create, "天河路123号");
		// 10.0 * units is a double, so 4 units give the text ¥40.0, with one decimal.
		String fee = "¥" + 10.0 * units; // 10.00 a unit to 广东
		waitFor(() -> text(create, R.id.tv_corder_del_fee).equals(fee));
		click(create, R.id.btn_corder_send);
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		OrderDetailActivity pay = next(create, OrderDetailActivity.class);
		waitFor(() -> text(pay, R.id.tv_order_price).length() > 0);
		// The pay screen's price must equal the checkout total once each label's own prefix is
		// stripped.
		assertEquals(total(create).replace("应付总额:¥", ""), text(pay, R.id.tv_order_price).replace("￥ ", ""));
		assertEquals(3, order(text(pay, R.id.tv_order_no)).getSub().size());
	}

	/** A coupon's threshold is the order before its coupon: swapping coupons keeps the goods' worth. */
	@Test
	public void couponThresholdCountsTheOrderBeforeTheCouponChosen() {
		login();
		OrderCreateActivity create = buyNow("391", 5, 0);
		// 5 × 19.90 = 99.50, with no insurance.
		assertEquals("应付总额:¥99.50", total(create));
		pickCoupon(create, "满0减5");
		assertEquals("应付总额:¥94.50", total(create));
		// The 99 threshold passes because it is measured against 99.50 before any coupon, not
		// 94.50 after the 5 off; then 99.50 − 10 = 89.50.
		assertTrue(pickCoupon(create, "满99减10").isFinishing());
		assertEquals("应付总额:¥89.50", total(create));
	}
}
