/*
 * Exercises the cart screen against the app's own request queue. Goods are added through the same
 * add-to-cart requests the detail screens use, the cart is opened and awaited until loading ends,
 * and rows are found, read and clicked through the list adapter. The helpers take data positions
 * and add one to skip the list's header row. The tests check that ticking, insurance, plus, minus,
 * delete and pull-to-refresh keep the total label in step, that rows open the right detail screen
 * and that settle sends the ticked rows, and that a logged-out visit goes to login.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.Cart;
import com.wb.gardenlife.model.net.AddCartSenceAPI;
import com.wb.gardenlife.model.net.AddCartSingleAPI;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.MyCartListActivity;
import com.wb.gardenlife.ui.activity.OrderCreateActivity2;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;

public class CartTest extends AppTestBase {

	/** Opens the cart and waits for the server's rows. */
	static MyCartListActivity openCart() {
		MyCartListActivity cart = open(MyCartListActivity.class, null);
		// Returning before isLoading clears would let find and cart read a list that has no data
		// rows yet.
		waitFor(() -> !cart.isLoading);
		return cart;
	}

	static ListView list(MyCartListActivity cart) {
		return ((PullToRefreshListView) cart.findViewById(R.id.pull_refresh_list_cart)).getRefreshableView();
	}

	/** Position of the first row with this item (and product), -1 when none. */
	static int find(MyCartListActivity cart, String itemid, String productid) {
		ListView lv = list(cart);
		// getCount includes the header, so the loop covers count − 1 data rows and reads each from
		// adapter position i + 1. For example, a count of 4 checks adapter items 1 to 3 and
		// returns 0 to 2. A null productid matches any product.
		for (int i = 0; i < lv.getCount() - 1; i++) {
			Cart c = (Cart) lv.getAdapter().getItem(i + 1);
			if (c.getItemid().equals(itemid) && (productid == null || c.getProductid().equals(productid))) {
				return i;
			}
		}
		return -1;
	}

	static Cart cart(MyCartListActivity cart, int position) {
		return (Cart) list(cart).getAdapter().getItem(position + 1);
	}

	/** Clicks a view of a row as the list binds it now (the list has one header row). */
	static View clickRow(MyCartListActivity cart, int position, int id) {
		ListView lv = list(cart);
		// The row is built fresh with no recycled view, so the click lands on a binding of the
		// row's current data.
		View row = lv.getAdapter().getView(position + 1, null, lv);
		row.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted before the row is bound again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A second getView returns the view as bound after the click, so callers read the new
		// selected state and not the stale view.
		return lv.getAdapter().getView(position + 1, null, lv).findViewById(id);
	}

	static String total(MyCartListActivity cart) {
		return ((TextView) cart.findViewById(R.id.cart_total_price)).getText().toString();
	}

	/** Adds goods without a spec (or a meal) straight through the app's requests, as the details do. */
	static void addToCart(String itemid, int num, boolean meal) {
		// The one-slot array lets the lambda set the flag. It turns true only when the response's
		// error is 0, so a failed add keeps waitFor below waiting.
		boolean[] done = new boolean[1];
		String uid = GlobalCache.getInst().getUser().getUid();
		BasicResponse.RequestListener listener = response -> done[0] = response.error == 0;
		// Meals go through AddCartSenceAPI and other goods through AddCartSingleAPI, with fixed
		// literals for that request's remaining fields.
		BaseApplication.getInst().getRequestQueue().add(meal ? new AddCartSenceAPI(uid, itemid, num, listener)
				: new AddCartSingleAPI(uid, "2", itemid, "0", "0", num, listener));
		waitFor(() -> done[0]);
	}

	static String money(float yuan) {
		// Formats to two decimals, so 37.5 gives a label ending in 37.50; expected totals are
		// built this way to match the label once a tick has been made.
		return String.format("应付总金额:￥%.2f", yuan);
	}

	@Test
	public void ticksAndInsuranceKeepALiveTotal() {
		login();
		addToCart("391", 2, false);
		MyCartListActivity cart = openCart();
		// Before any tick the label shows 0 with no decimals; after the first click it uses the
		// two-decimal form.
		assertEquals("应付总金额:￥0", total(cart));
		int p = find(cart, "391", "0");
		Cart row = cart(cart, p);
		// Price and insurance come in hundredths and are divided by 100, so a price of 1800 with
		// num 2 gives a line of 36.0.
		float line = Float.parseFloat(row.getPrice()) / 100 * Integer.parseInt(row.getNum());
		float insurance = Float.parseFloat(row.getBaoxian()) / 100;
		assertTrue(insurance > 0);
		// insurance alone can't be ticked
		assertTrue(!clickRow(cart, p, R.id.btn_cart_sec_select).isSelected());
		assertEquals("应付总金额:￥0.00", total(cart));
		assertTrue(clickRow(cart, p, R.id.btn_cart_child_select).isSelected());
		assertEquals(money(line), total(cart));
		assertTrue(clickRow(cart, p, R.id.btn_cart_sec_select).isSelected());
		assertEquals(money(line + insurance), total(cart));
		// unticking the row takes its insurance off too
		clickRow(cart, p, R.id.btn_cart_child_select);
		assertEquals(0, cart(cart, p).getSelectTag2());
		assertEquals("应付总金额:￥0.00", total(cart));
		// a pull reloads the rows unticked, and the total with them
		clickRow(cart, p, R.id.btn_cart_child_select);
		GoodsDetailTest.pull(cart.findViewById(R.id.pull_refresh_list_cart), 100, 150, 400);
		// The wait also requires the row's first tag to be back at 0, so the reloaded rows, not
		// the ticked old one, are checked.
		waitFor(() -> !cart.isLoading && cart(cart, p).getSelectTag1() == 0);
		assertEquals("应付总金额:￥0", total(cart));
		// with no network the pull ends at once
		offline();
		GoodsDetailTest.pull(cart.findViewById(R.id.pull_refresh_list_cart), 100, 150, 400);
		// Checked at once with no wait, so with no network the refresh must already have ended
		// when pull returns.
		assertFalse(refreshing(cart.findViewById(R.id.pull_refresh_list_cart)));
	}

	@Test
	public void plusMinusAndDeleteKeepTheTotal() {
		login();
		addToCart("393", 2, false);
		MyCartListActivity cart = openCart();
		int p = find(cart, "393", "0");
		Cart row = cart(cart, p);
		int n = Integer.parseInt(row.getNum());
		float unit = Float.parseFloat(row.getPrice()) / 100, insurance = Float.parseFloat(row.getBaoxian()) / 100;
		clickRow(cart, p, R.id.btn_cart_child_select);
		clickRow(cart, p, R.id.btn_cart_sec_select);
		clickRow(cart, p, R.id.cart_item_edit);
		// outside edit mode + does nothing; in it, + and - go to the server and rescale the insurance
		clickRow(cart, p, R.id.njia);
		// The wait reads num from the Cart fetched before the clicks, so it passes only if the
		// screen updates that same object.
		waitFor(() -> row.getNum().equals("" + (n + 1)));
		// Insurance follows the quantity by its per-unit share: with n = 2, unit 18.00 and
		// insurance 1.80, one plus gives 54.00 + 0.90 × 3 = 56.70.
		assertEquals(money(unit * (n + 1) + insurance / n * (n + 1)), total(cart));
		clickRow(cart, p, R.id.njian);
		waitFor(() -> row.getNum().equals("" + n));
		assertEquals(money(unit * n + insurance), total(cart));
		clickRow(cart, p, R.id.btn_delete);
		// The delete is checked twice: the open screen drops the row, and a freshly opened cart no
		// longer lists it.
		waitFor(() -> find(cart, "393", "0") < 0);
		assertEquals(money(0), total(cart));
		assertEquals(-1, find(openCart(), "393", "0"));
	}

	@Test
	public void rowsOpenTheirDetailAndSettleSendsTheTickedRows() {
		login();
		addToCart("5", 1, true);
		addToCart("394", 1, false);
		MyCartListActivity cart = openCart();
		int meal = find(cart, "5", "0"), single = find(cart, "394", "0");
		assertEquals("10086", cart(cart, meal).getTypeid());
		clickRow(cart, meal, R.id.cart_item);
		assertEquals("5", started(cart, GoodsDetailZhActivity.class).getStringExtra("mealid"));
		clickRow(cart, single, R.id.cart_item);
		assertEquals("394", started(cart, GoodsDetailActivity.class).getStringExtra("itemid"));
		click(cart, R.id.btn_cart_finish);
		assertEquals("请勾选你要的商品", toast());
		// Settling with nothing ticked shows only a toast and starts no screen.
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
		clickRow(cart, meal, R.id.btn_cart_child_select);
		clickRow(cart, single, R.id.btn_cart_child_select);
		click(cart, R.id.btn_cart_finish);
		ArrayList<?> carts = (ArrayList<?>) started(cart, OrderCreateActivity2.class).getSerializableExtra("carts");
		assertEquals(2, carts.size());
		// Which slot each cart takes in the order list depends on which of the two rows comes
		// first in the cart list.
		assertEquals(cart(cart, meal).getCartid(), ((Cart) carts.get(meal < single ? 0 : 1)).getCartid());
		assertEquals(cart(cart, single).getCartid(), ((Cart) carts.get(meal < single ? 1 : 0)).getCartid());
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnSpec() {
		login();
		MyCartListActivity cart = openCart();
		ListView lv = list(cart);
		// The row for item 403 with product 103 is bound first so its spec shows. The same View is
		// then passed as convertView for item 409, which checks that rebinding hides the spec
		// instead of leaving the old one visible.
		View row = lv.getAdapter().getView(find(cart, "403", "103") + 1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.spec).getVisibility());
		lv.getAdapter().getView(find(cart, "409", "0") + 1, row, lv); // goods without specs, in the recycled row
		assertEquals(View.GONE, row.findViewById(R.id.spec).getVisibility());
	}

	@Test
	public void loggedOutCartSendsToLogin() {
		MyCartListActivity cart = open(MyCartListActivity.class, null);
		started(cart, LoginActivity.class);
		login(); // back from the login, a pull lists the cart
		GoodsDetailTest.pull(cart.findViewById(R.id.pull_refresh_list_cart), 100, 150, 400);
		waitFor(() -> text(cart, R.id.tv_cart_num).startsWith("您的购物车中有"));
	}

	static Intent started(android.app.Activity from, Class<?> cls) {
		// Each call takes the next started intent, so successive calls read successive starts. The
		// component class is asserted before the intent is returned for its extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
