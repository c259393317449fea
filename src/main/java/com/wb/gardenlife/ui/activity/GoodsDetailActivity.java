/*
 * Shows one product's details and lets the user favourite it, add it to the cart or buy it now.
 * onCreate wires the views and calls getData. Its response fills goods and drives setData, which
 * renders the text, the banner and the description images, and finally builds the spec popup in
 * initPopup. The cart and buy buttons both open that popup through showPopup, which records the
 * mode in buyType; the popup then calls back onLink for quantity, onItemClickListener for spec
 * taps and onBuyOk to finish. The isLoading flag lets only one load, cart or favourite request run
 * at a time.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Goods;
import com.wb.gardenlife.model.entity.GoodsSize;
import com.wb.gardenlife.model.net.AddCartSingleAPI;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.DelFavAPI;
import com.wb.gardenlife.model.net.FavAPI;
import com.wb.gardenlife.model.net.GoodsAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.gardenlife.view.GoodsBuyPopup;
import com.wb.loopviews.LoopViewPager;
import com.wb.loopviews.listener.OnItemSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 单品详情：图片轮播、价格、收藏、图文详情，规格弹窗后加入购物车或立即购买
 */
public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, GoodsBuyPopup.OnDialogListener {

	/**
	 * buyType holds one of these two values; showPopup sets it and onBuyOk reads it to choose
	 * between a cart request and the order screen.
	 */
	private static final int BUY_CART = 1;// 弹窗确定后加入购物车
	private static final int BUY_NOW = 2;// 弹窗确定后立即购买

	private LoopViewPager mLoopViewPager;
	private LinearLayout ll_dots, layout_desc;
	private TextView tvTitle, tvPriceNow, tvPrice, tvFavor, tvComments;
	private GoodsBuyPopup mPopup;
	private ArrayList<View> views = new ArrayList<View>();
	private String itemid;
	/**
	 * Null until the first successful GoodsAPI response, and favor checks for this; mPopup is only
	 * built from it, so showPopup does nothing before the data arrives.
	 */
	private Goods goods;
	private int buyType;
	/**
	 * Reset to 1 whenever initPopup builds a popup, changed only in onLink, and sent with both the
	 * cart request and the order bundle.
	 */
	private int num = 1;// 购买数量

	/**
	 * The id travels in the "itemid" extra, which onCreate reads back for the GoodsAPI request and
	 * the comment screen.
	 */
	public static void startActivity(Activity activity, String itemid) {
		Intent intent = new Intent(activity, GoodsDetailActivity.class);
		intent.putExtra("itemid", itemid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_titlename)).setText("商品详情");
		itemid = getIntent().getStringExtra("itemid");
		mLoopViewPager = (LoopViewPager) findViewById(R.id.g_loopViewPager);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		layout_desc = (LinearLayout) findViewById(R.id.layout_desc);
		tvTitle = (TextView) findViewById(R.id.tv_goods_title);
		tvPriceNow = (TextView) findViewById(R.id.tv_goods_price_now);
		tvPrice = (TextView) findViewById(R.id.tv_goods_price);
		// The strike-through shows the market price as the crossed-out original.
		tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tvFavor = (TextView) findViewById(R.id.tv_goods_favor);
		tvComments = (TextView) findViewById(R.id.iv_msg);
		tvFavor.setOnClickListener(this);
		tvComments.setOnClickListener(this);
		findViewById(R.id.iv_custservice).setOnClickListener(this);
		findViewById(R.id.btn_incart).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		getData();
	}

	/**
	 * Requests send "0" as the uid when nobody is logged in, so guests can still load data; the
	 * bundle screen reuses this helper.
	 */
	static String getUid() {
		return GlobalCache.getInst().isLoggedIn() ? GlobalCache.getInst()
				.getUser().getUid() : "0";
	}

	/**
	 * 分转元
	 */
	static String formatPrice(String fen) {
		// Prices arrive as fen strings, and dividing by 100 with two decimals turns "1990" into
		// "￥19.90" and "5" into "￥0.05". A null string makes parseDouble throw
		// NullPointerException and an empty or non-numeric one NumberFormatException, so optional
		// prices such as mkprice are checked for emptiness before this is called.
		return "￥" + new DecimalFormat("0.00").format(Double.parseDouble(fen) / 100);
	}

	private void getData() {
		// Ignores the call while another request from this screen is still running.
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		GoodsAPI api = new GoodsAPI(itemid, getUid(),
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							goods = ((GoodsAPI.GoodsAPIResponse) response).goods;
							setData();
						} else {
							toastIfActive(response.desc);
						}
						// The flag is cleared and the progress view hidden on both success and
						// error; otherwise every later request would return early.
						isLoading = false;
						dismissProgressView();
					}
				});
		// The flag is set before the request is issued, so a second call made while waiting
		// returns at once.
		isLoading = true;
		executeRequest(api);
		showProgressView();
	}

	private void setData() {
		tvTitle.setText(goods.itemname);
		tvPriceNow.setText(formatPrice(goods.price));
		// The market price is optional; when it is empty, the struck-through view keeps the text
		// the layout gives it.
		if (!TextUtils.isEmpty(goods.mkprice)) {
			tvPrice.setText(formatPrice(goods.mkprice));
		}
		// An empty comment count shows as 评论(0).
		tvComments.setText("评论(" + (TextUtils.isEmpty(goods.comments) ? "0" : goods.comments) + ")");
		setFavor();
		setBanner();
		// Old description images are removed first, so running setData again does not append
		// duplicates.
		layout_desc.removeAllViews();
		for (int i = 0; i < goods.descimg.size(); i++) {
			View v = View.inflate(this, R.layout.layout_goodsdetail_imgitem, null);
			ImageLoader.getInstance().displayImage(
					"http://shop.example/" + goods.descimg.get(i).url,
					(ImageView) v.findViewById(R.id.iv_desc),
					BaseApplication.getInst().getDisplayImageOptions());
			layout_desc.addView(v);
		}
		// The popup is built last, from the newly loaded goods.
		initPopup();
	}

	private void setFavor() {
		// The icon is filled when has_collect is "1" and hollow otherwise; the count text comes
		// straight from favors.
		tvFavor.setText(goods.favors);
		tvFavor.setCompoundDrawablesWithIntrinsicBounds(
				"1".equals(goods.has_collect) ? R.drawable.icon_fav_p
						: R.drawable.icon_fav_h, 0, 0, 0);
	}

	private void setBanner() {
		// The page list and the dots are both cleared so they stay in step: dot i belongs to page
		// i.
		views.clear();
		ll_dots.removeAllViews();
		for (int i = 0; i < goods.itemimgs.size(); i++) {
			ImageView iv_pic = new ImageView(this);
			iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					"http://shop.example/" + goods.itemimgs.get(i).imgpath,
					iv_pic, BaseApplication.getInst().getDisplayImageOptions());
			views.add(iv_pic);
			ImageView iv_dot = new ImageView(this);
			iv_dot.setImageResource(i == 0 ? R.drawable.dot_solid
					: R.drawable.dot_empty);
			ll_dots.addView(iv_dot);
		}
		// With no images, the pager gets no pages and no auto-scroll.
		if (views.isEmpty()) {
			return;
		}
		mLoopViewPager.setViewList(views);
		mLoopViewPager.setAutoChange(true);
		// Pages advance on their own every 3000 ms.
		mLoopViewPager.setAutoChangeTime(3000);
		mLoopViewPager.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void selected(int item, View view) {
				// Only the dot at the selected position is solid; for example, selecting page 2 of
				// 4 gives empty, empty, solid, empty.
				for (int i = 0; i < ll_dots.getChildCount(); i++) {
					((ImageView) ll_dots.getChildAt(i))
							.setImageResource(i == item ? R.drawable.dot_solid
									: R.drawable.dot_empty);
				}
			}
		});
	}

	/**
	 * 规格弹窗：只有value为单规格(key为颜色时是颜色,否则型号)，有value2时按value分型号，每个型号下是value2颜色
	 */
	private void initPopup() {
		// The quantity starts again at 1 for each new popup.
		num = 1;
		mPopup = new GoodsBuyPopup(this, this, false);
		mPopup.setName(goods.itemname);
		mPopup.setPrice(formatPrice(goods.price));
		mPopup.setImg(goods.itemimg);
		mPopup.setNum("" + num);
		// An empty baoxian passes 0 to the popup; otherwise the string is parsed as a float.
		mPopup.setBaoxian(TextUtils.isEmpty(goods.baoxian) ? 0 : Float
				.parseFloat(goods.baoxian));
		List<GoodsSize> list = goods.product_list;
		boolean hasValue2 = false;
		// hasValue2 becomes true if any row has a second value, not only the first row, and this
		// one flag chooses between the flat and grouped layouts.
		for (GoodsSize s : list) {
			if (!TextUtils.isEmpty(s.value2)) {
				hasValue2 = true;
			}
		}
		// Type codes used throughout: 0 means no specs; 1 is a flat model list in sizelist; 2 is a
		// flat colour list in colorList, chosen when the first row's key is 颜色; 3 is models in
		// newList, each holding its colours.
		if (list.isEmpty()) {
			mPopup.type = 0;
		} else if (!hasValue2 && "颜色".equals(list.get(0).key)) {
			mPopup.type = 2;
			mPopup.colorList = list;
		} else if (!hasValue2) {
			mPopup.type = 1;
			mPopup.sizelist = list;
		} else {
			// Rows are grouped by value into one model entry each, in first-seen order. Each row
			// also becomes a colour entry under its model, keeping its productid, price and stock,
			// with value2 as its label. Example: rows (A, red, 2), (A, blue, 3) and (B, red, 0)
			// give A with [red, blue] and stock "5", and B with [red] and stock "0".
			List<GoodsSize> newList = new ArrayList<GoodsSize>();
			for (GoodsSize s : list) {
				GoodsSize size = null;
				for (GoodsSize n : newList) {
					if (TextUtils.equals(n.value, s.value)) {
						size = n;
					}
				}
				if (size == null) {
					size = new GoodsSize();
					size.value = s.value;
					size.valueId = s.valueId;
					// Model stock starts at "0" and each row's inventory is added below, stored
					// back as a string; a non-numeric inventory makes parseInt throw.
					size.inventory = "0";
					size.colorlist = new ArrayList<GoodsSize>();
					newList.add(size);
				}
				GoodsSize color = new GoodsSize();
				color.productid = s.productid;
				color.itemid = s.itemid;
				color.price = s.price;
				color.inventory = s.inventory;
				color.value = s.value2;
				color.valueId = s.valueid2;
				size.colorlist.add(color);
				size.inventory = ""
						+ (Integer.parseInt(size.inventory) + Integer
								.parseInt(s.inventory));
			}
			mPopup.type = 3;
			mPopup.newList = newList;
			// 颜色表先显示第一个型号的颜色,所以第一个型号为选中
			mPopup.f_Select = 0;
		}
		// Called after type and the lists are assigned, so the popup refreshes from the final
		// values.
		mPopup.setUpdate();
	}

	/**
	 * 弹窗中选中的规格,未选完为null
	 */
	private GoodsSize getProduct() {
		// f_Select indexes the first list (the models or the flat size list) and t_Select the
		// second (colours); a negative value means nothing is chosen yet.
		int f = mPopup.f_Select, t = mPopup.t_Select;
		// Type 1 needs only f, type 2 only t, and type 3 both; type 0, or any incomplete choice,
		// returns null.
		if (mPopup.type == 1 && f >= 0) {
			return mPopup.sizelist.get(f);
		}
		if (mPopup.type == 2 && t >= 0) {
			return mPopup.colorList.get(t);
		}
		if (mPopup.type == 3 && f >= 0 && t >= 0) {
			return mPopup.newList.get(f).colorlist.get(t);
		}
		return null;
	}

	/**
	 * Guests are sent to the login screen before any spec popup opens.
	 */
	private void showPopup(int type) {
		if (!GlobalCache.getInst().isLoggedIn()) {
			startActivity(LoginActivity.class);
			return;
		}
		// Null until the detail data has loaded.
		if (mPopup == null) {
			return;
		}
		// Stored so that onBuyOk knows which button opened the popup.
		buyType = type;
		mPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onLink(int type, int f_Select, int t_Select) {
		// The stock limit comes from the chosen spec when the choice is complete, otherwise from
		// the product's overall inventory.
		GoodsSize product = getProduct();
		String stock = product == null ? goods.inventory : product.inventory;
		// Type 1 lowers the quantity but never below 1. Type 2 raises it unless it already equals
		// or exceeds the stock; for example, stock "3" with num 3 shows 库存不足 and stays at 3. An
		// empty stock means there is no cap.
		if (type == 1 && num > 1) {
			num--;
		} else if (type == 2) {
			if (!TextUtils.isEmpty(stock) && num >= Integer.parseInt(stock)) {
				toastIfActive("库存不足");
			} else {
				num++;
			}
		}
		// The popup's count is refreshed even when the quantity did not change.
		mPopup.setNum("" + num);
	}

	@Override
	public void onItemClickListener(int type, int position) {
		GoodsSize clicked;
		// In grouped mode, a model tap clears the colour choice only if that model has stock. The
		// price is left alone because no single product is chosen yet.
		if (type == 1 && mPopup.type == 3) {
			clicked = mPopup.newList.get(position);
			// 换型号后颜色表换成该型号的颜色,原来选的颜色不再有效
			if (Integer.parseInt(clicked.inventory) > 0) {
				mPopup.t_Select = -1;
			}
			return;
		}
		// Type 1 is a tap in the flat size list. Any other tap is in the colour list, which in
		// grouped mode is the list of the model at the popup's f_Select.
		if (type == 1) {
			clicked = mPopup.sizelist.get(position);
		} else if (mPopup.type == 2) {
			clicked = mPopup.colorList.get(position);
		} else {
			clicked = mPopup.newList.get(mPopup.f_Select).colorlist.get(position);
		}
		// Only an in-stock spec updates the shown price; for example, a clicked price of "2500"
		// shows ￥25.00.
		if (Integer.parseInt(clicked.inventory) > 0) {
			mPopup.setPrice(formatPrice(clicked.price));
		}
	}

	@Override
	public void onBuyOk() {
		GoodsSize product = getProduct();
		// A product with specs needs a complete choice; a product without specs continues with an
		// empty pid.
		if (mPopup.type != 0 && product == null) {
			toastIfActive("请选择商品规格");
			return;
		}
		String pid = product == null ? "" : product.productid;
		// Cart mode sends a request. Buy-now goes straight to OrderCreateActivity with from 0, the
		// quantity, the insurance flag, the pid and the goods object.
		if (buyType == BUY_CART) {
			addCart(pid);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("from", 0);
			bundle.putInt("goods_num", num);
			bundle.putInt("gbaoxian", mPopup.isCheckBaoxian ? 1 : 0);
			bundle.putString("goods_pid", pid);
			if (product != null) {
				// 按所选规格的价格下单
				goods.price = product.price;
			}
			// goods is passed after its price may have been replaced, and that replacement also
			// stays on this screen's goods object.
			bundle.putSerializable("d_goods", goods);
			startActivity(OrderCreateActivity.class, bundle);
		}
	}

	private void addCart(String pid) {
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		// An empty pid is sent as "0", and the insurance checkbox becomes "1" or "0".
		AddCartSingleAPI api = new AddCartSingleAPI(getUid(), goods.typeid,
				goods.itemid, mPopup.isCheckBaoxian ? "1" : "0",
				TextUtils.isEmpty(pid) ? "0" : pid, num,
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							// On success the shared continue-or-go-to-cart dialog opens.
							showCartDialog(GoodsDetailActivity.this);
						} else {
							toastIfActive(response.desc);
						}
						isLoading = false;
						dismissProgressView();
					}
				});
		isLoading = true;
		executeRequest(api);
		showProgressView();
	}

	/**
	 * 加入购物车成功：继续逛 / 去购物车
	 */
	static void showCartDialog(final BaseActivity activity) {
		// Static so the bundle screen can show the same dialog. btn1 only closes it; btn2 closes
		// it and opens the cart list.
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_complete_to_cart);
		dialog.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						activity.startActivity(MyCartListActivity.class);
					}
				});
		dialog.show();
	}

	/**
	 * 收藏/取消收藏,type 0为单品
	 */
	private void favor() {
		// Favouriting needs a login, so guests go to the login screen.
		if (!GlobalCache.getInst().isLoggedIn()) {
			startActivity(LoginActivity.class);
			return;
		}
		// goods is null until the details load, so taps before then do nothing.
		if (isLoading || goods == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		// The state at tap time decides which API is called and how the local state flips on
		// success.
		final boolean collected = "1".equals(goods.has_collect);
		BasicResponse.RequestListener listener = new BasicResponse.RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					int favors = TextUtils.isEmpty(goods.favors) ? 0 : Integer
							.parseInt(goods.favors);
					goods.has_collect = collected ? "0" : "1";
					// The count moves by one and never drops below zero: "12" while collected
					// becomes "11", "0" while collected stays "0", and an empty count is treated
					// as 0.
					goods.favors = "" + Math.max(0, favors + (collected ? -1 : 1));
					setFavor();
					toastIfActive(collected ? "已取消收藏" : "收藏成功");
				} else {
					toastIfActive(response.desc);
				}
				// Unlike the load and cart requests, this one shows no progress view.
				isLoading = false;
			}
		};
		isLoading = true;
		if (collected) {
			executeRequest(new DelFavAPI("0", goods.itemid, getUid(), listener));
		} else {
			executeRequest(new FavAPI("0", goods.itemid, getUid(), listener));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goods_favor:
			favor();
			break;
		case R.id.iv_msg:
			// 评论 type 1为单品
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("itemid", itemid);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.iv_custservice:
			Bundle bundle = new Bundle();
			bundle.putString("type", "customerService");
			startActivity(CustomerServiceActivity.class, bundle);
			break;
		case R.id.btn_incart:
			showPopup(BUY_CART);
			break;
		case R.id.btn_buy:
			showPopup(BUY_NOW);
			break;
		}
	}
}
