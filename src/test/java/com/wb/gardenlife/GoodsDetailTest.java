/*
 * Robolectric tests that drive the goods detail screen and its reviews list through their views.
 * Each test opens a detail with openDetail, which waits until the title is filled so that later
 * reads see loaded data. It then acts through the spec popup that popup() fetches, the grids that
 * pick and cell address, and the buttons that tap presses. Cart, order and login results are read
 * back from the activities or intents the screen starts, through the CartTest helpers. Reviews
 * tests open the list with openReviews and page it with pull, which feeds raw touch events to the
 * pull-to-refresh list.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.Cart;
import com.wb.gardenlife.model.entity.Goods;
import com.wb.gardenlife.ui.activity.CommentActivity;
import com.wb.gardenlife.ui.activity.CustomerServiceActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.MyCartListActivity;
import com.wb.gardenlife.ui.activity.OrderCreateActivity;

import com.wb.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GoodsDetailTest extends AppTestBase {

	/**
	 * Opens the detail for one itemid and returns only once the title text is non-empty, because
	 * prices or counts read earlier would come from the still-empty layout.
	 */
	static GoodsDetailActivity openDetail(String itemid) {
		GoodsDetailActivity d = open(GoodsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("itemid", itemid));
		waitFor(() -> text(d, R.id.tv_goods_title).length() > 0);
		return d;
	}

	/** The spec popup that the detail showed last. */
	static View popup() {
		// Returns the content of the newest PopupWindow, so call it only after the click that
		// shows the spec popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Finds the spec block (size or colour) in the popup, then that block's grid, and fires an
	 * item click at position; the position also serves as the id, and no clicked view is needed.
	 */
	static void pick(View popup, int block, int position) {
		((GridView) popup.findViewById(block).findViewById(R.id.gv_list)).performItemClick(null, position, position);
	}

	/** The label of one cell of a spec grid. */
	static TextView cell(GridView grid, int position) {
		// Reads an on-screen child, so position must be one of the grid's laid-out children, not
		// just an adapter item.
		return (TextView) grid.getChildAt(position).findViewById(R.id.tv_item_g_size_title);
	}

	static void tap(View v, int id) {
		v.findViewById(id).performClick();
	}

	@Test
	public void detailShowsTheGoods() {
		GoodsDetailActivity d = openDetail("403");
		assertEquals("发财树", text(d, R.id.tv_goods_title));
		assertEquals("￥158.00", text(d, R.id.tv_goods_price_now));
		assertEquals("￥198.00", text(d, R.id.tv_goods_price));
		// The favour count is only checked to be digits, since the favourite tests change it.
		assertTrue(text(d, R.id.tv_goods_favor).matches("\\d+"));
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.layout_desc)).getChildCount());
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.ll_dots)).getChildCount());
	}

	@Test
	public void addToCartWithSpecQuantityAndInsurance() {
		// Records what the cart already holds for item 403, product 104, so the final count holds
		// however many earlier runs added; a missing row counts as 0.
		login();
		MyCartListActivity before = CartTest.openCart();
		int p = CartTest.find(before, "403", "104");
		int had = p < 0 ? 0 : Integer.parseInt(CartTest.cart(before, p).getNum());
		GoodsDetailActivity d = openDetail("403");
		click(d, R.id.btn_incart);
		View pop = popup();
		GridView colours = (GridView) pop.findViewById(R.id.pop_ll_color).findViewById(R.id.gv_list);
		pick(pop, R.id.pop_ll_size, 2); // 小: its 白 is sold out and greyed
		// Picking a size rebuilds the colour grid, and this waits until it shows two cells with
		// the first one grey.
		waitFor(() -> colours.getChildCount() == 2 && cell(colours, 0).getCurrentTextColor() == Color.GRAY);
		pick(pop, R.id.pop_ll_size, 1); // 中: its 白 is in stock
		// Idles the main looper so that the colour grid redraws for the new size before its first
		// cell is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(cell(colours, 0).getCurrentTextColor() != Color.GRAY);
		pick(pop, R.id.pop_ll_color, 1); // 灰, product 104
		assertEquals("￥158.00", ((TextView) pop.findViewById(R.id.pop_tv_gprice)).getText().toString());
		// One plus tap raises the quantity from its start of 1 to 2, which is why the cart check
		// below expects had + 2.
		tap(pop, R.id.pou_tv_buy_num_plus);
		tap(pop, R.id.tv_baoxian);
		tap(pop, R.id.pop_btn_buyok);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn1) != null); // not the progress dialog
		Dialog done = ShadowDialog.getLatestDialog();
		// btn2 of the confirmation dialog leads to the cart, which next returns as the started
		// activity.
		done.findViewById(R.id.btn2).performClick();
		MyCartListActivity cart = next(d, MyCartListActivity.class);
		waitFor(() -> CartTest.find(cart, "403", "104") >= 0);
		Cart row = CartTest.cart(cart, CartTest.find(cart, "403", "104"));
		// For example, with 3 already in the cart, the row must read "5".
		assertEquals("" + (had + 2), row.getNum());
		// Joins both spec pairs in order, so the size entry must come before the colour entry in
		// the cart row.
		assertEquals("型号:中,颜色:灰", row.getPro().get(0).getBname() + ":" + row.getPro().get(0).getSname() + ","
				+ row.getPro().get(1).getBname() + ":" + row.getPro().get(1).getSname());
	}

	@Test
	public void specPopupShowsTheChosenCells() {
		login();
		GoodsDetailActivity d = openDetail("403");
		click(d, R.id.btn_buy);
		View pop = popup();
		GridView sizes = (GridView) pop.findViewById(R.id.pop_ll_size).findViewById(R.id.gv_list);
		GridView colours = (GridView) pop.findViewById(R.id.pop_ll_color).findViewById(R.id.gv_list);
		pick(pop, R.id.pop_ll_size, 0); // 大
		pick(pop, R.id.pop_ll_color, 0); // 白
		// Waits for the colour grid to redraw after both picks; then only the two chosen cells may
		// report selected.
		waitFor(() -> colours.getChildCount() == 2 && cell(colours, 0).isSelected());
		assertTrue(cell(sizes, 0).isSelected());
		assertFalse(cell(sizes, 1).isSelected());
		assertFalse(cell(colours, 1).isSelected());
	}

	@Test
	public void aReusedSizeCellLosesTheSoldOutLook() {
		login();
		GoodsDetailActivity d = openDetail("404");
		click(d, R.id.btn_buy);
		GridView sizes = (GridView) popup().findViewById(R.id.pop_ll_size).findViewById(R.id.gv_list);
		// A null convertView makes the adapter build a fresh cell for the sold-out size. The same
		// cell is then passed back for an in-stock size, so the rebind has to clear the grey text.
		View cell = sizes.getAdapter().getView(2, null, sizes); // 小 is sold out
		TextView label = (TextView) cell.findViewById(R.id.tv_item_g_size_title);
		assertEquals(Color.GRAY, label.getCurrentTextColor());
		sizes.getAdapter().getView(0, cell, sizes); // 大, in stock, in the recycled cell
		assertTrue(label.getCurrentTextColor() != Color.GRAY);
	}

	@Test
	public void buyNowSendsSpecQuantityAndInsurance() {
		login();
		GoodsDetailActivity d = openDetail("403");
		click(d, R.id.btn_buy);
		// Confirming with no spec chosen must only show the toast and start no order.
		tap(popup(), R.id.pop_btn_buyok);
		assertEquals("请选择商品规格", toast());
		click(d, R.id.btn_buy);
		View pop = popup();
		pick(pop, R.id.pop_ll_size, 2); // 小: 白 is sold out, 灰 has one left
		// The sold-out colour does not count as a choice, so confirming gives the same toast
		// again.
		pick(pop, R.id.pop_ll_color, 0);
		tap(pop, R.id.pop_btn_buyok);
		assertEquals("请选择商品规格", toast());
		// The popup is shown again, and the pop fetched before is used for the picks that follow.
		click(d, R.id.btn_buy);
		pick(pop, R.id.pop_ll_color, 1);
		// The grey colour in the small size has one left, so the plus tap is refused with a stock
		// toast and the quantity stays at 1, as goods_num checks below.
		tap(pop, R.id.pou_tv_buy_num_plus);
		assertEquals("库存不足", toast());
		tap(pop, R.id.pop_btn_buyok);
		Intent order = CartTest.started(d, OrderCreateActivity.class);
		// from is 0 for a single good; the meal screen in GoodsMealTest sends 1.
		assertEquals(0, order.getIntExtra("from", -1));
		assertEquals(1, order.getIntExtra("goods_num", -1));
		assertEquals(0, order.getIntExtra("gbaoxian", -1));
		// The product id is the one for the small/grey pair in the test data; the medium/grey pair
		// is 104 in the cart test.
		assertEquals("106", order.getStringExtra("goods_pid"));
		assertEquals("403", ((Goods) order.getSerializableExtra("d_goods")).itemid);
		// goods without specs: no product id, insurance ticked
		GoodsDetailActivity plain = openDetail("391");
		click(plain, R.id.btn_buy);
		pop = popup();
		tap(pop, R.id.tv_baoxian);
		tap(pop, R.id.pop_btn_buyok);
		order = CartTest.started(plain, OrderCreateActivity.class);
		assertEquals("", order.getStringExtra("goods_pid"));
		assertEquals(1, order.getIntExtra("gbaoxian", -1));
	}

	@Test
	public void favouriteAndUnfavourite() {
		login();
		GoodsDetailActivity d = openDetail("405");
		// The count is read live rather than fixed, and the test ends by returning it to this
		// value.
		int favors = Integer.parseInt(text(d, R.id.tv_goods_favor));
		click(d, R.id.tv_goods_favor);
		waitFor(() -> text(d, R.id.tv_goods_favor).equals("" + (favors + 1)));
		assertEquals("收藏成功", toast());
		// the server kept it: a new visit shows it collected, and the next tap takes it back
		GoodsDetailActivity again = openDetail("405");
		assertEquals("" + (favors + 1), text(again, R.id.tv_goods_favor));
		click(again, R.id.tv_goods_favor);
		waitFor(() -> text(again, R.id.tv_goods_favor).equals("" + favors));
		assertEquals("已取消收藏", toast());
	}

	@Test
	public void reviewsAndCustomerServiceOpenFromTheDetail() {
		GoodsDetailActivity d = openDetail("391");
		// The label carries the review count of item 391 in brackets, and tapping it starts the
		// reviews screen with that itemid.
		assertEquals("评论(3)", text(d, R.id.iv_msg));
		click(d, R.id.iv_msg);
		Intent reviews = CartTest.started(d, CommentActivity.class);
		assertEquals("391", reviews.getStringExtra("itemid"));
		// openReviews builds the same extras, so the reviews tests open the list exactly as the
		// detail does.
		assertEquals("1", reviews.getStringExtra("type"));
		click(d, R.id.iv_custservice);
		assertEquals("customerService", CartTest.started(d, CustomerServiceActivity.class).getStringExtra("type"));
	}

	@Test
	public void loggedOutCartBuyAndFavouriteSendToLogin() {
		GoodsDetailActivity d = openDetail("403");
		// Logged out, each of the three actions must start LoginActivity instead of acting, and
		// afterwards no spec popup may be showing.
		for (int id : new int[] { R.id.btn_incart, R.id.btn_buy, R.id.tv_goods_favor }) {
			click(d, id);
			CartTest.started(d, LoginActivity.class);
		}
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** A finger drag on a pull-to-refresh list, as the stand-in reads it (down, past the slop, on, up). */
	static void pull(View list, float from, float past, float to) {
		// All four events share one timestamp as down time and event time, x stays at 50 and only
		// y changes; e[0] holds the action as a float and is cast back.
		long t = android.os.SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, past },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
		}
		// Idles the main looper so the release, and any load it starts, is processed before the
		// caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The reviews of one good, as its detail opens them. */
	static CommentActivity openReviews(String itemid) {
		return open(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("itemid", itemid).putExtra("type", "1"));
	}

	@Test
	public void reviewsListShowsStarsTextPhotosAndPages() {
		CommentActivity c = openReviews("391");
		PullToRefreshListView ptr = (PullToRefreshListView) c.findViewById(R.id.comment_pull_refresh_list);
		ListView lv = ptr.getRefreshableView();
		// Four rows for three reviews: the list holds one row besides the reviews.
		waitFor(() -> lv.getCount() == 4);
		View anonymous = lv.getAdapter().getView(2, null, lv), photos = lv.getAdapter().getView(3, null, lv);
		assertEquals("匿名", ((TextView) anonymous.findViewById(R.id.comment_nick)).getText().toString());
		// The anonymous review shows the fixed nickname, four stars and no picture block, while
		// the next row shows its text and exactly two pictures.
		assertEquals(4f, ((RatingBar) anonymous.findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals(View.GONE, anonymous.findViewById(R.id.rl_pic).getVisibility());
		assertEquals("长得很好，包装也仔细。", ((TextView) photos.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, photos.findViewById(R.id.comment_pic_2).getVisibility());
		assertEquals(View.GONE, photos.findViewById(R.id.comment_pic_3).getVisibility());
		// three reviews are one page: pulling down reloads page 1, pulling up (at the end) appends the empty page 2
		pull(ptr, 100, 150, 400);
		waitFor(() -> !c.isLoading);
		assertEquals(4, lv.getCount());
		// Scrolls to the last row and waits until its bottom is inside the list, because a pull up
		// starts only at the end of the list.
		lv.setSelection(3);
		waitFor(() -> lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight());
		pull(ptr, 400, 350, 100);
		waitFor(() -> !c.isLoading);
		// The empty page 2 adds nothing, so the count stays at 4.
		assertEquals(4, lv.getCount());
	}

	@Test
	public void aReusedReviewRowShowsOnlyItsOwnPictures() {
		CommentActivity c = openReviews("392");
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.comment_pull_refresh_list)).getRefreshableView();
		// Item 392 yields three rows, with the three-picture review at position 2.
		waitFor(() -> lv.getCount() == 3);
		View row = lv.getAdapter().getView(2, null, lv); // three pictures
		assertEquals(View.VISIBLE, row.findViewById(R.id.comment_pic_3).getVisibility());
		// The adapter must return the given convertView itself, and the one-picture bind must hide
		// the pictures 2 and 3 that the previous bind left visible.
		assertEquals(row, lv.getAdapter().getView(1, row, lv)); // one picture, in the recycled row
		assertEquals(View.VISIBLE, row.findViewById(R.id.comment_pic_1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.comment_pic_2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.comment_pic_3).getVisibility());
	}

	@Test
	public void aReusedRowShowsNoAvatarForAnAnonymousReview() {
		CommentActivity c = openReviews("391");
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.comment_pull_refresh_list)).getRefreshableView();
		waitFor(() -> lv.getCount() == 4);
		View row = lv.getAdapter().getView(3, null, lv); // 绿手指's review
		ImageView head = (ImageView) row.findViewById(R.id.comment_head_img);
		// Waits until the avatar has been replaced by a loaded image, so the default_head check
		// below shows that the rebind reset it, not that nothing ever loaded.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_head);
		lv.getAdapter().getView(2, row, lv); // an anonymous review, in the recycled row
		assertEquals(R.drawable.default_head, shadowOf(head.getDrawable()).getCreatedFromResId());
	}
}
