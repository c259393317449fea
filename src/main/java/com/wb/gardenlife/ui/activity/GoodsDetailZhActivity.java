/*
 * Shows a bundle (set meal) and lets the user favourite it, add it to the cart or buy it now.
 * onCreate wires the views and a list of the bundle's items, where each tap opens that item's
 * GoodsDetailActivity, then calls getData; its response fills info and drives setData. onClick
 * ignores every button until info has loaded and the user is logged in, and favor and addCart then
 * use the same isLoading guard as getData. Price formatting, the guest uid and the cart dialog
 * come from GoodsDetailActivity.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.GoodsZhInfoItemAdapter;
import com.wb.gardenlife.model.entity.GoodsZhInfo;
import com.wb.gardenlife.model.net.AddCartSenceAPI;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.DelFavAPI;
import com.wb.gardenlife.model.net.FavAPI;
import com.wb.gardenlife.model.net.GoodsDescZhAPI;
import com.wb.gardenlife.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 组合购(套餐)详情：套餐图、标题、价格、说明、所含单品，加入购物车或立即购买
 */
public class GoodsDetailZhActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivImg;
	private TextView tvTitle, tvPriceNow, tvPrice, tvFavor, tvDetail;
	private GoodsZhInfoItemAdapter mAdapter;
	/**
	 * Handed to the adapter and read by position in the click listener; setData clears it before
	 * the new meal items are appended through the adapter.
	 */
	private ArrayList<GoodsZhInfo.Mealitem> items = new ArrayList<GoodsZhInfo.Mealitem>();
	private String mealid;
	private GoodsZhInfo info;
	/**
	 * Sent as the quantity in both the cart request and the order bundle.
	 */
	private int num = 1;// 购买数量

	public static void startActivity(Activity activity, String mealid) {
		Intent intent = new Intent(activity, GoodsDetailZhActivity.class);
		intent.putExtra("mealid", mealid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail_zh);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_titlename)).setText("组合详情");
		// Read from the "mealid" extra that startActivity writes.
		mealid = getIntent().getStringExtra("mealid");
		ivImg = (ImageView) findViewById(R.id.iv_goodsdesc_img);
		tvTitle = (TextView) findViewById(R.id.tv_goods_zh_title);
		tvPriceNow = (TextView) findViewById(R.id.tv_goods_price_now);
		tvPrice = (TextView) findViewById(R.id.tv_goods_price);
		tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tvFavor = (TextView) findViewById(R.id.tv_goods_favor);
		tvDetail = (TextView) findViewById(R.id.tv_goods_detail);
		tvFavor.setOnClickListener(this);
		findViewById(R.id.btn_incart).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.lv_goods_zh);
		mAdapter = new GoodsZhInfoItemAdapter(this, items);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsDetailActivity.startActivity(GoodsDetailZhActivity.this,
						items.get(position).itemid);
			}
		});
		getData();
	}

	private void getData() {
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		// Uses the same guest uid rule, "0" when logged out, as the single-product screen.
		GoodsDescZhAPI api = new GoodsDescZhAPI(mealid,
				GoodsDetailActivity.getUid(),
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							info = ((GoodsDescZhAPI.GoodsDescZhAPIResponse) response).goodsZhInfo;
							setData();
						} else {
							toastIfActive(response.desc);
						}
						// Cleared on both outcomes so that later requests are not blocked.
						isLoading = false;
						dismissProgressView();
					}
				});
		// Set before the request is issued, so repeated calls return early until the response
		// arrives.
		isLoading = true;
		executeRequest(api);
		showProgressView();
	}

	private void setData() {
		GoodsZhInfo.Detail detail = info.detail;
		ImageLoader.getInstance().displayImage(
				"http://shop.example/" + detail.itemimg, ivImg,
				BaseApplication.getInst().getDisplayImageOptions());
		tvTitle.setText(detail.title);
		tvPriceNow.setText(GoodsDetailActivity.formatPrice(detail.price));
		// oldprice is optional; only a non-empty value is formatted, because formatPrice cannot
		// parse an empty string.
		if (!TextUtils.isEmpty(detail.oldprice)) {
			tvPrice.setText(GoodsDetailActivity.formatPrice(detail.oldprice));
		}
		tvDetail.setText(detail.desc);
		setFavor();
		// Old items are cleared before the new ones are appended, so a reload does not duplicate
		// rows.
		items.clear();
		mAdapter.addItemLast(info.mealitem);
		mAdapter.notifyDataSetChanged();
	}

	private void setFavor() {
		tvFavor.setText(info.detail.favors);
		tvFavor.setCompoundDrawablesWithIntrinsicBounds(
				"1".equals(info.detail.has_collect) ? R.drawable.icon_fav_p
						: R.drawable.icon_fav_h, 0, 0, 0);
	}

	private void addCart() {
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		// The bundle is added by its mealid with quantity num, and success shows the shared cart
		// dialog.
		AddCartSenceAPI api = new AddCartSenceAPI(GoodsDetailActivity.getUid(),
				info.detail.mealid, num, new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							GoodsDetailActivity
									.showCartDialog(GoodsDetailZhActivity.this);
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
	 * 收藏/取消收藏,type 1为组合购
	 */
	private void favor() {
		// No login or info check is made here, because onClick does both before calling this.
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		final GoodsZhInfo.Detail detail = info.detail;
		final boolean collected = "1".equals(detail.has_collect);
		BasicResponse.RequestListener listener = new BasicResponse.RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					int favors = TextUtils.isEmpty(detail.favors) ? 0 : Integer
							.parseInt(detail.favors);
					detail.has_collect = collected ? "0" : "1";
					// The count moves by one and stays at zero or above; for example, "5" becomes
					// "6" after favouriting, and an empty count starts from 0.
					detail.favors = "" + Math.max(0, favors + (collected ? -1 : 1));
					setFavor();
					toastIfActive(collected ? "已取消收藏" : "收藏成功");
				} else {
					toastIfActive(response.desc);
				}
				isLoading = false;
			}
		};
		isLoading = true;
		if (collected) {
			// The favourite APIs take "1" here, where the single-product screen passes "0".
			executeRequest(new DelFavAPI("1", detail.mealid,
					GoodsDetailActivity.getUid(), listener));
		} else {
			executeRequest(new FavAPI("1", detail.mealid,
					GoodsDetailActivity.getUid(), listener));
		}
	}

	@Override
	public void onClick(View v) {
		// 未加载完成时不响应,以下都需要登录
		if (info == null) {
			return;
		}
		if (!GlobalCache.getInst().isLoggedIn()) {
			startActivity(LoginActivity.class);
			return;
		}
		switch (v.getId()) {
		case R.id.tv_goods_favor:
			favor();
			break;
		case R.id.btn_incart:
			addCart();
			break;
		case R.id.btn_buy:
			Bundle bundle = new Bundle();
			// from is 1 here, against 0 on the single-product screen, and d_goods carries a
			// GoodsZhInfo instead of a Goods; no product id or insurance flag is sent.
			bundle.putInt("from", 1);
			bundle.putInt("goods_num", num);
			bundle.putSerializable("d_goods", info);
			startActivity(OrderCreateActivity.class, bundle);
			break;
		}
	}
}
