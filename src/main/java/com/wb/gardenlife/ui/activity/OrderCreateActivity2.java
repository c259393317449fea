/*
 * Runs the checkout screen for the carts passed in the "carts" extra. It lists them, lets the user
 * pick a delivery address and a coupon, toggles the isTax flag, keeps a running total, and submits
 * the order. Every amount it reads arrives as a string in hundredths and is divided by 100.
 * ReCalculation is the single place where goods, baoxian, delivery fee and coupon are folded into
 * goodsPriceCnt and the price labels are refreshed. Address and coupon come back from picker
 * activities through onActivityResult. A new address starts a delivery-fee request whose reply
 * also ends in ReCalculation. A successful send opens OrderDetailActivity with the new order
 * number.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.Constants;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.GoodsCreateOrderAdapter2;
import com.wb.gardenlife.model.entity.AddressData;
import com.wb.gardenlife.model.entity.Cart;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CreateOrderAPI;
import com.wb.gardenlife.model.net.DeliveryCartAPI;
import com.wb.gardenlife.utils.LogUtil;
import com.wb.gardenlife.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderCreateActivity2 extends BaseActivity implements View.OnClickListener {

	private TextView tvTopBarTitle;
	private ImageView ivTopBarReturn;
	private TextView btnSelAds;
	private TextView btnSelCop;
	private Button btnSend;
	private TextView tvIsBx;
	private EditText etBaoXian;
	private TextView tvPriceHint;
	private TextView tvPriceCnt;
	private TextView tvDelFee;
	private TextView tvCoup;
	private TextView tvBaoXianPrice;
	private ListView lvGoods;
	private GoodsCreateOrderAdapter2 mOrderAdapter;
	/**
	 * "0" means no coupon chosen; onActivityResult maps an empty returned id back to "0".
	 */
	private String couponid = "0";
	/**
	 * "0" means no address chosen yet, which blocks both the delivery-fee request and order
	 * sending.
	 */
	private String addressid = "0";
	private String isTax = "0";
	private String tax = "";
	/**
	 * Holds the final payable total after baoxian, delivery fee and coupon, not the goods subtotal
	 * alone.
	 */
	private double goodsPriceCnt;
	private double coup_price = 0;
	/**
	 * Delivery fee in whole currency units; stays 0 until a fee response arrives.
	 */
	private double ads_price = 0;
	private double baoxian_price = 0;
	private RelativeLayout rl_addr;
	private TextView tv_youhui;
	private RelativeLayout rl_youhui;
	private LinearLayout ll_addr;
	private TextView name;
	private TextView addr;
	private RelativeLayout rl_baoxian;
	private String prvoinceCode;
	/**
	 * Multiplier applied to the delivery fee returned by the server.
	 */
	private int num = 1;
	private ArrayList<Cart> list;
	private int gbaoxian = 0;
	private int isPro = 0;
	private String mealids = "";
	private String itemids = "";
	private String productids = "";
	private User mUser;
	private String goodsid;
	private String goodsnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		mUser = GlobalCache.getInst().getUser();
		// Assumes the launching intent carries extras holding an ArrayList<Cart>. It must be read
		// before initView, which sizes the list from it.
		list = (ArrayList<Cart>) getIntent().getExtras().getSerializable(
				"carts");
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		tvTopBarTitle = (TextView) findViewById(R.id.tv_titlename);
		tvTopBarTitle.setText("订单详情");
		btnSelAds = (TextView) findViewById(R.id.btn_corder_selads);
		btnSelCop = (TextView) findViewById(R.id.btn_corder_selcop);
		btnSend = (Button) findViewById(R.id.btn_corder_send);
		btnSend.setOnClickListener(this);
		tvIsBx = (TextView) findViewById(R.id.tv_corder_istax);
		tvIsBx.setOnClickListener(this);
		etBaoXian = (EditText) findViewById(R.id.et_corder_tax);
		tvPriceHint = (TextView) findViewById(R.id.tv_corder_price_hint);
		tvPriceCnt = (TextView) findViewById(R.id.tv_corder_price_cnt);
		tvDelFee = (TextView) findViewById(R.id.tv_corder_del_fee);
		tvCoup = (TextView) findViewById(R.id.tv_corder_coup);
		tvBaoXianPrice = (TextView) findViewById(R.id.tv_corder_baoxian);
		lvGoods = (ListView) findViewById(R.id.lv_corder_listview);
		rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		ll_addr = (LinearLayout) findViewById(R.id.ll_addr);
		name = (TextView) findViewById(R.id.name);
		addr = (TextView) findViewById(R.id.addr);
		rl_addr.setOnClickListener(this);
		ll_addr.setVisibility(View.GONE);
		rl_youhui = (RelativeLayout) findViewById(R.id.rl_youhui);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		rl_youhui.setOnClickListener(this);
		rl_baoxian = (RelativeLayout) findViewById(R.id.rl_baoxian);
		int h = getResources().getDimensionPixelSize(R.dimen.list_height);
		ViewGroup.LayoutParams params = lvGoods.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Fixes the ListView height to row count times list_height so every cart shows without
		// inner scrolling, e.g. 3 carts at 80px give 240px.
		params.height = list.size() * h;
		lvGoods.setLayoutParams(params);
		mOrderAdapter = new GoodsCreateOrderAdapter2(this,list);
		lvGoods.setAdapter(mOrderAdapter);
	}

	private void initData() {
		ReCalculation();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Dispatches on resultCode rather than requestCode, so each picker must return its own
		// result code (SEL_COUPON or SEL_ADDRESS).
		switch (resultCode) {
		case Constants.SEL_COUPON://优惠券
			if (intent != null) {
				String cid  = intent.getStringExtra("couponid");
                if(TextUtils.isEmpty(cid)){
                	cid="0";
                }
				couponid = cid;
				coup_price = intent.getDoubleExtra("coup_price", 0);
				// The total is recomputed with the new coupon before the coupon label is updated.
				ReCalculation();
				tv_youhui.setText(coup_price + "元优惠券");
			}
			break;
		case Constants.SEL_ADDRESS://收货地址
			if (intent != null) {
				ll_addr.setVisibility(View.VISIBLE);
				btnSelAds.setVisibility(View.GONE);
				// Assumes a non-null "ads" extra; its address id and province are both needed by
				// getAdsPriceTotal.
				AddressData.Address ads = (AddressData.Address) intent.getSerializableExtra("ads");
				name.setText("收件人：" + ads.receiver + "  " + ads.link);
				addr.setText(ads.zdy_ads);
				addressid = ads.addressid;
				prvoinceCode = ads.province;
				getAdsPriceTotal();
			}
			break;
		default:
			break;
		}
	}

	private void getSelAds() {
		Bundle bundle = new Bundle();
		bundle.putInt("from", 1);
		startActivityForResult(UserAddressActivity.class, bundle);

	}

	private void getSelCop() {
		Bundle bundle = new Bundle();
		// goodsPriceCnt already has coup_price subtracted, so adding it back passes the pre-coupon
		// total, e.g. a total of 23 with a 10 coupon sends 33.
		bundle.putDouble("price", goodsPriceCnt + coup_price);
		startActivityForResult(GoodsBuyCouponActivity.class, bundle);
	}


	private void getAdsPriceTotal() {
		// The fee request needs both an address id and a province; without them nothing is sent
		// and ads_price keeps its old value.
		if (("0").equals(addressid)||TextUtils.isEmpty(prvoinceCode))
			return;
		
		String uid = "0";
		if (mUser != null) {
			uid = mUser.getUid(); 
		}
		String ids="";
		// Joins cart ids with commas, e.g. carts 12 and 15 give "12,15".
		for(int i=0;i<list.size();i++){
			if(!TextUtils.isEmpty(ids)){
				ids=ids+",";
			}
			ids=ids+list.get(i).getCartid();
		}
		DeliveryCartAPI api = new DeliveryCartAPI(uid, ids,addressid,
				new BasicResponse.RequestListener() {
					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							DeliveryCartAPI.DeliveryCartAPIResponse res = (DeliveryCartAPI.DeliveryCartAPIResponse) response;
							// The fee comes back in hundredths, so "500" becomes 5.0 before the
							// total is recomputed.
							ads_price = Double.parseDouble(res.price) / 100 * num;
							ReCalculation();
						} else {
							toastIfActive(response.desc);
						}
						OrderCreateActivity2.this.isLoading = false;
						dismissProgressView();
					}

				});
		// isLoading and the progress view are cleared again in the callback on both success and
		// error.
		OrderCreateActivity2.this.isLoading = true;
		executeRequest(api);
		showProgressView();
	}

	private void getTax() {
		if (("0").equals(isTax)) {
			isTax = "1";
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_tax_sel);
			// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
			// icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvIsBx.setCompoundDrawables(drawable, null, null, null);
			// The EditText is editable only while isTax is "1"; orderSend reads it only in that
			// state.
			etBaoXian.setEnabled(true);
		} else {
			isTax = "0";
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_tax_unsel);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvIsBx.setCompoundDrawables(drawable, null, null, null);
			etBaoXian.setEnabled(false);
		}
		
		
	}

	/**
	 * Example: one cart with price "1250", num "2", selectTag2 1 and baoxian "300", plus a 5.0 fee
	 * and a 10.0 coupon, gives 25.0 + 3.0 + 5.0 - 10.0 = 23.00.
	 */
	private void ReCalculation() {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Both sums are reset first because the method runs again after each coupon or fee change.
		goodsPriceCnt = 0;
		baoxian_price = 0;
		for (int i = 0; i < list.size(); i++) {
			goodsPriceCnt += (Double
					.parseDouble(list.get(i).getPrice()) / 100)
					* Integer.parseInt(list.get(i).getNum());
			// Only carts with selectTag2 == 1 add their baoxian amount, and it is not multiplied
			// by num.
			if (list.get(i).getSelectTag2() == 1) {
				baoxian_price += Double.parseDouble(list.get(i).getBaoxian()) / 100;
			}
		}
		goodsPriceCnt = baoxian_price + goodsPriceCnt + ads_price - coup_price;
		tvBaoXianPrice.setText("¥" + baoxian_price);
		tvDelFee.setText("¥" + ads_price);
		tvCoup.setText("¥-" + coup_price);
		tvPriceHint.setText("¥" + df.format(goodsPriceCnt));
		tvPriceCnt.setText("应付总额:¥" + df.format(goodsPriceCnt));
	}

	private void orderSend() {
		// Checks run in order: network first, then address, then a nonzero total; only the first
		// failure is shown.
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		} else if ("0".equals(addressid)) {
			toastIfActive("请选择收货地址");
		} else if (goodsPriceCnt == 0) {
			toastIfActive("订单金额有误,请重新选择后下单");
		} else {
			if ("1".equals(isTax)) {
				tax = etBaoXian.getText().toString().trim();
			}
			// rebuilt on every send so a retry doesn't repeat the items
			mealids = "";
			itemids = "";
			productids = "";
			for (int i = 0; i < list.size(); i++) {
				Cart c = list.get(i);
				// Carts whose typeid is "10086" go into mealids by item id. Every entry has the
				// form id_selectTag2_num, e.g. "35_1_2".
				if (c.getTypeid().equals("10086")) {
					if (!TextUtils.isEmpty(mealids)) {
						mealids = mealids + ",";
					}
					mealids = mealids + c.getItemid() + "_"
							+ c.getSelectTag2() + "_" + c.getNum();
				} else {
					// Other carts go to productids when their product id parses to nonzero,
					// otherwise to itemids. A non-numeric product id throws here.
					if (Integer.parseInt(c.getProductid()) != 0) {  
						if (!TextUtils.isEmpty(productids)) {
							productids = productids + ",";
						}
						productids = productids + c.getProductid() + "_"
								+ c.getSelectTag2() + "_" + c.getNum();
					}else{
						if (!TextUtils.isEmpty(itemids)) {
							itemids = itemids + ",";
						}
						itemids = itemids + c.getItemid() + "_"
								+ c.getSelectTag2() + "_" + c.getNum();
					}
				}
			}
			LogUtil.i(itemids);
			CreateOrderAPI api = new CreateOrderAPI(GlobalCache.getInst()
					.getUser().getUid(), addressid, couponid, isTax, tax,
					mealids, itemids,productids,
					new BasicResponse.RequestListener() {
						@Override
						public void onComplete(
								BasicResponse response) {
							if (response.error == BasicResponse.SUCCESS) {
								CreateOrderAPI.CreateOrderResponse res = (CreateOrderAPI.CreateOrderResponse) response;
								Bundle mBundle = new Bundle();
								// The server's order number becomes the tradeid that
								// OrderDetailActivity loads and pays.
								mBundle.putString("tradeid", res.orderNo);
								startActivity(OrderDetailActivity.class,
										mBundle);
							} else {
								toastIfActive(response.desc);
							}
							OrderCreateActivity2.this.isLoading = false;
							dismissProgressView();
						}
					});
			OrderCreateActivity2.this.isLoading = true;
			executeRequest(api);
			showProgressView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addr: // 选择地址
			getSelAds();
			break;
		case R.id.rl_youhui: // 选择优惠券
			getSelCop();
			break;
		case R.id.tv_corder_istax: // 是否选择保价
			getTax();
			break;
		case R.id.btn_corder_send: // 下单
			orderSend();
			break;
		}
	}
}
