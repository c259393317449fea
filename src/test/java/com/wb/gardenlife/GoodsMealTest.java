/*
 * Robolectric tests of the set-meal detail screen. openMeal starts it for a mealid and waits for
 * the title, and inCart reads a meal's quantity from the cart screen, so an addition is checked as
 * a difference. The tests cover the meal's item list, adding to the cart, buying at once,
 * favouring and the login gate.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.wb.gardenlife.model.entity.GoodsZhInfo;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.MyCartListActivity;
import com.wb.gardenlife.ui.activity.OrderCreateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GoodsMealTest extends AppTestBase {

	static GoodsDetailZhActivity openMeal(String mealid) {
		GoodsDetailZhActivity m = open(GoodsDetailZhActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailZhActivity.class).putExtra("mealid", mealid));
		waitFor(() -> text(m, R.id.tv_goods_zh_title).length() > 0);
		return m;
	}

	static int inCart(String mealid) {
		MyCartListActivity cart = CartTest.openCart();
		// A meal's cart row is matched by its mealid with product id "0", and no row gives 0.
		int p = CartTest.find(cart, mealid, "0");
		return p < 0 ? 0 : Integer.parseInt(CartTest.cart(cart, p).getNum());
	}

	@Test
	public void mealShowsItsItemsAndAnItemOpensItsDetail() {
		GoodsDetailZhActivity m = openMeal("1");
		assertEquals("小庭院四季组合", text(m, R.id.tv_goods_zh_title));
		assertEquals("￥399.00", text(m, R.id.tv_goods_price_now));
		ListView items = (ListView) m.findViewById(R.id.lv_goods_zh);
		assertEquals(3, items.getAdapter().getCount());
		// The click at position 1 must open the detail of that item of the meal.
		items.performItemClick(null, 1, 1);
		assertEquals("404", CartTest.started(m, GoodsDetailActivity.class).getStringExtra("itemid"));
	}

	@Test
	public void addMealToCart() {
		login();
		int had = inCart("3");
		GoodsDetailZhActivity m = openMeal("3");
		// No spec popup comes first: the cart button leads straight to the confirmation dialog,
		// and after btn1 the cart must hold exactly one more.
		click(m, R.id.btn_incart);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn1) != null); // not the progress dialog
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		assertEquals(had + 1, inCart("3"));
	}

	@Test
	public void buyMealNow() {
		login();
		GoodsDetailZhActivity m = openMeal("1");
		click(m, R.id.btn_buy);
		Intent order = CartTest.started(m, OrderCreateActivity.class);
		// from is 1 for a meal, goods_num is fixed at 1, and the meal travels as a GoodsZhInfo
		// whose detail carries the mealid.
		assertEquals(1, order.getIntExtra("from", -1));
		assertEquals(1, order.getIntExtra("goods_num", -1));
		assertEquals("1", ((GoodsZhInfo) order.getSerializableExtra("d_goods")).detail.mealid);
	}

	@Test
	public void favouriteAndUnfavouriteAMeal() {
		login();
		GoodsDetailZhActivity m = openMeal("4");
		// Read live; tapping twice must bring the count back to this value.
		int favors = Integer.parseInt(text(m, R.id.tv_goods_favor));
		click(m, R.id.tv_goods_favor);
		waitFor(() -> text(m, R.id.tv_goods_favor).equals("" + (favors + 1)));
		assertEquals("收藏成功", toast());
		GoodsDetailZhActivity again = openMeal("4");
		click(again, R.id.tv_goods_favor);
		waitFor(() -> text(again, R.id.tv_goods_favor).equals("" + favors));
		assertEquals("已取消收藏", toast());
	}

	@Test
	public void loggedOutCartBuyAndFavouriteSendToLogin() {
		GoodsDetailZhActivity m = openMeal("1");
		// Logged out, each of the three actions must start LoginActivity.
		for (int id : new int[] { R.id.btn_incart, R.id.btn_buy, R.id.tv_goods_favor }) {
			click(m, id);
			CartTest.started(m, LoginActivity.class);
		}
	}
}
