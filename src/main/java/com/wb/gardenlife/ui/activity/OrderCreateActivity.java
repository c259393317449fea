/*
 * Shows an order-confirmation screen for one purchase, either a single goods item (from 0,
 * optionally insured) or a meal package (from 1), taken from the launching intent's extras.
 * onCreate reads the extras and works out the insurance amount, initView binds the widgets, and
 * initData fills the total and the one list row. The address and coupon screens report back
 * through onActivityResult, which updates the shared price fields and calls ReCalculation to
 * refresh the totals; choosing an address also fetches a delivery fee. The send button builds the
 * id_insurance_count strings and posts the order.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.wb.gardenlife.adapter.GoodsCreateOrderAdapter;
import com.wb.gardenlife.model.entity.AddressData;
import com.wb.gardenlife.model.entity.Goods;
import com.wb.gardenlife.model.entity.GoodsCreateOrderModel;
import com.wb.gardenlife.model.entity.GoodsZhInfo;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CreateOrderAPI;
import com.wb.gardenlife.model.net.DeliveryFeeAPI;
import com.wb.gardenlife.model.net.DeliveryMealsAPI;
import com.wb.gardenlife.utils.LogUtil;
import com.wb.gardenlife.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener; onClick routes the four clickable views by id.
 */
public class OrderCreateActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvPriceCnt;
	private String couponid = "0";// 用户优惠券id,没有为0
	private String addressid = "0";// 用户收货地址id
	private String isTax = "0";// 是否开发票 1 开发票 0不开发票 不输入默认0
	private String tax = "";// 发票税额
	// 以下三项格式: id_保险_数量
	private String mealids = "";
	private String itemids = "";
	private String productids = "";
	/**
	 * Payable total in yuan as last set by ReCalculation; orderSend will not submit while it is
	 * exactly 0.
	 */
	private double goodsPriceCnt;
	private double coup_price = 0;// 优惠券价格
	private double ads_price = 0;// 物流价格
	private double baoxian_price = 0;// 保险价格
	private ListView lvGoods;
	private Button btnSend;
	private ImageView ivTopBarReturn;
	private TextView tvTopBarTitle;
	private TextView tvDelFee;
	private TextView tvCoup;
	private TextView tvBaoXianPrice;
	private TextView tvPriceHint;
	private TextView tvIsBx;
	private EditText etBaoXian;
	private TextView btnSelAds;
	private TextView btnSelCop;
	private GoodsCreateOrderAdapter mOrderAdapter;
	private List<GoodsCreateOrderModel> list;
	private RelativeLayout rl_addr, rl_youhui, rl_baoxian;
	private LinearLayout ll_addr;
	private TextView name, addr, tv_youhui;
	private User mUser;// 当前用户
	private int from = 0;// 从哪里来到本页面:0从商品购买页(可含保险)
	// 1从套餐详情购买
	private int num = 1;// 购买数量,从购买页面传数量
	private int gbaoxian = 0;// 保险 0无保险 1 有保险
	private GoodsZhInfo detail;
	private Goods goods;
	private String prvoinceCode;
	private String goodsid, goodsnum;
	private String pid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		mUser = GlobalCache.getInst().getUser();
		Bundle bundle = getIntent().getExtras();
		// from decides whether goods or detail is filled; the other stays null, so later code
		// branches on from before touching either.
		from = bundle.getInt("from", 0);
		if (from == 0) {
			num = bundle.getInt("goods_num", 1);
			gbaoxian = bundle.getInt("gbaoxian", 0);
			pid = bundle.getString("goods_pid");
			goods = (Goods) bundle.getSerializable("d_goods");
			// The insurance rate, unit price and quantity are multiplied, then divided by 100. For
			// baoxian "5", price "2000" and num 2 this gives 5 × 2000 × 2 / 100 = 200. With
			// gbaoxian 0 it is 0.
			baoxian_price = (gbaoxian == 1) ? Double.parseDouble(goods.baoxian)
					* Double.parseDouble(goods.price) * num / 100 : 0;
		} else if (from == 1) {
			num = bundle.getInt("goods_num", 1);
			detail = (GoodsZhInfo) bundle.getSerializable("d_goods");
		}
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
		// Meal orders never carry insurance: gbaoxian stays 0 and orderSend sends 0 for it, so the
		// insurance row is hidden.
		if (from == 1) {
			rl_baoxian.setVisibility(View.GONE);
		}
		list = new ArrayList<GoodsCreateOrderModel>();
		mOrderAdapter = new GoodsCreateOrderAdapter(this, list);
		lvGoods.setAdapter(mOrderAdapter);

	}

	private void initData() {
		// Runs before the row is added, because it reads only goods or detail and the price
		// fields. Coupon and delivery are still 0 here, so the total is num × price + insurance.
		ReCalculation();
		GoodsCreateOrderModel om = new GoodsCreateOrderModel();
		om.setGoods_type(from);
		if (from == 0) {
			om.setGoods_id(goods.itemid);
			om.setGoods_name(goods.itemname);
			om.setGoods_img(goods.itemimg);
			om.setGoods_num(num);
			// Server prices are divided by 100 before display, the same scaling ReCalculation
			// uses.
			om.setGoods_price((Double.parseDouble(goods.price) / 100));
			om.setGoods_baoxian(baoxian_price);
			list.add(om);
		} else if (from == 1) {
			om.setGoods_id(detail.detail.mealid);
			om.setGoods_name(detail.detail.title);
			om.setGoods_img(detail.detail.itemimg);
			om.setGoods_num(num);
			om.setGoods_price((Double.parseDouble(detail.detail.price) / 100));
			list.add(om);
		}
		// Reassigns the same list instance the adapter already holds; notifyDataSetChanged then
		// redraws it.
		mOrderAdapter.mlist = list;
		mOrderAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode rather than requestCode, so each picker screen must return its
		// own Constants code; any other code is ignored.
		switch (resultCode) {
		case Constants.SEL_COUPON:
			if (data != null) {
				String cid = data.getStringExtra("couponid");
				// An empty coupon id is mapped to "0", the value meaning no coupon.
				couponid = TextUtils.isEmpty(cid) ? "0" : cid;
				coup_price = data.getDoubleExtra("coup_price", 0);
				// The total is recomputed for any coupon value, so a coupon worth 0 takes off an
				// earlier one.
				ReCalculation();
				tv_youhui.setText(coup_price + "元优惠券");
			}
			break;
		case Constants.SEL_ADDRESS:
			if (data != null) {
				ll_addr.setVisibility(View.VISIBLE);
				btnSelAds.setVisibility(View.GONE);
				AddressData.Address ads = (AddressData.Address) data
						.getSerializableExtra("ads");
				name.setText("收件人：" + ads.receiver + "  " + ads.link);
				addr.setText(ads.zdy_ads);
				addressid = ads.addressid;
				prvoinceCode = ads.province;
				// Delivery fee is looked up by item id for goods and by meal id for meals.
				if (from == 0) {
					getAdsPriceTotal();
				} else {
					getAdsPriceTotalMeals();
				}
			}
			break;
		}
	}

	// 地址选择
	private void getSelAds() {
		Bundle bundle = new Bundle();
		bundle.putInt("from", 1);
		startActivityForResult(UserAddressActivity.class, bundle);
	}

	// 跳转到优惠券
	private void getSelCop() {
		Bundle bundle = new Bundle();
		// This passes the current total without its coupon; delivery fee and insurance stay in.
		bundle.putDouble("price", goodsPriceCnt + coup_price);
		startActivityForResult(GoodsBuyCouponActivity.class, bundle);
	}

	private void getAdsPriceTotal() {
		// Requests a fee only once a real address with a province is chosen; otherwise ads_price
		// keeps its previous value.
		if (!"0".equals(addressid) && !TextUtils.isEmpty(prvoinceCode)) {
			// Falls back to uid "0" when no user is cached.
			String uid = "0";
			if (mUser != null) {
				uid = mUser.getUid();
			}
			DeliveryFeeAPI api = new DeliveryFeeAPI(uid, goods.itemid,
					prvoinceCode, new BasicResponse.RequestListener() {
						@Override
						public void onComplete(BasicResponse response) {
							if (response.error == BasicResponse.SUCCESS) {
								DeliveryFeeAPI.DeliveryFeeResponse res = (DeliveryFeeAPI.DeliveryFeeResponse) response;
								// The returned fee is per unit, so it is scaled like prices and
								// multiplied by num. For example, price "1000" with num 3 gives 10
								// × 3 = 30.
								ads_price = Double.parseDouble(res.price)
										/ 100 * num;
								ReCalculation();
							} else {
								toastIfActive(response.desc);
							}
							// The loading flag and progress view are cleared on both the success
							// and the error path. They were set after the request was built.
							isLoading = false;
							dismissProgressView();
						}
					});
			isLoading = true;
			executeRequest(api);
			showProgressView();
		}
	}

	private void getAdsPriceTotalMeals() {
		if (!"0".equals(addressid) && !TextUtils.isEmpty(prvoinceCode)) {
			String uid = "0";
			if (mUser != null) {
				uid = mUser.getUid();
			}
			// Same flow as getAdsPriceTotal, keyed by the meal id from detail instead of the goods
			// item id.
			DeliveryMealsAPI api = new DeliveryMealsAPI(uid, detail.detail.mealid,
					prvoinceCode, new BasicResponse.RequestListener() {

						@Override
						public void onComplete(BasicResponse response) {
							if (response.error == BasicResponse.SUCCESS) {
								DeliveryMealsAPI.DeliveryMealsAPIResponse res = (DeliveryMealsAPI.DeliveryMealsAPIResponse) response;
								ads_price = Double.parseDouble(res.price)
										/ 100 * num;
								ReCalculation();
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
	}

	/**
	 * Toggles the invoice flag between "0" and "1", swaps the check icon to match and lets the tax
	 * field be edited only while the flag is on.
	 */
	private void getTax() {
		if ("0".equals(isTax)) {
			isTax = "1";
			Drawable d = getResources().getDrawable(R.drawable.icon_tax_sel);
			// setCompoundDrawables draws nothing unless the drawable's bounds are set, hence the
			// explicit setBounds.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvIsBx.setCompoundDrawables(d, null, null, null);
			etBaoXian.setEnabled(true);
		} else {
			isTax = "0";
			Drawable d = getResources().getDrawable(R.drawable.icon_tax_unsel);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvIsBx.setCompoundDrawables(d, null, null, null);
			etBaoXian.setEnabled(false);
		}
	}

	/**
	 * Computes total = num × unit price − coupon + delivery + insurance and shows it with two
	 * decimals. Example: price "2000", num 2, coupon 5, delivery 10, insurance 0 gives 40 − 5 + 10
	 * = 45.00. The separate lines use plain double text, so 10 shows as "¥10.0".
	 */
	private void ReCalculation() {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (from == 0) {
			double price = Double.parseDouble(goods.price) / 100;
			goodsPriceCnt = num * price - coup_price + ads_price + baoxian_price;
			// The insurance line is refreshed only for goods orders; its row is hidden for meals.
			tvBaoXianPrice.setText("¥" + baoxian_price);
		} else if (from == 1) {
			double price = Double.parseDouble(detail.detail.price) / 100;
			goodsPriceCnt = num * price - coup_price + ads_price + baoxian_price;
		}
		tvDelFee.setText("¥" + ads_price);
		tvCoup.setText("¥-" + coup_price);
		tvPriceHint.setText("¥" + df.format(goodsPriceCnt));
		tvPriceCnt.setText("应付总额:" + "¥" + df.format(goodsPriceCnt));
	}

	// 创建订单
	private void orderSend() {
		// Checks run in order: network, then a chosen address, then a nonzero total; only when all
		// pass is a request sent.
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		} else {
			if ("0".equals(addressid)) {
				toastIfActive("请选择收货地址");
			} else if (goodsPriceCnt == 0) {
				toastIfActive("订单金额有误,请重新选择后下单");
			} else {
				if ("1".equals(isTax)) {
					// The invoice text is read only at send time and only while the invoice flag
					// is on.
					tax = etBaoXian.getText().toString().trim();
				}
				if (from == 0) {
					// A goods order with a product id goes into productids, otherwise into
					// itemids; the other string stays empty. Example: item "88", gbaoxian 1, num 2
					// gives "88_1_2".
					if(TextUtils.isEmpty(pid)){
						itemids = list.get(0).getGoods_id() + "_" + gbaoxian + "_" + num;
					}else {
						productids = pid + "_" + gbaoxian + "_" + num;
					}
				} else {
					// Meal orders always send 0 in the insurance slot.
					mealids = list.get(0).getGoods_id() + "_" + 0 + "_" + num;
				}
				LogUtil.i(itemids);
				// Reads the user from GlobalCache again instead of mUser, with no "0" fallback, so
				// a cached user is required here.
				CreateOrderAPI api = new CreateOrderAPI(GlobalCache.getInst()
						.getUser().getUid(), addressid, couponid, isTax, tax,
						mealids, itemids, productids,
						new BasicResponse.RequestListener() {

							@Override
							public void onComplete(BasicResponse response) {
								if (response.error == BasicResponse.SUCCESS) {
									CreateOrderAPI.CreateOrderResponse res = (CreateOrderAPI.CreateOrderResponse) response;
									Bundle mBundle = new Bundle();
									// The server's order number is passed to the detail screen
									// under the key "tradeid".
									mBundle.putString("tradeid", res.orderNo);
									startActivity(OrderDetailActivity.class,
											mBundle);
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addr:
			this.getSelAds();
			break;
		case R.id.rl_youhui:
			this.getSelCop();
			break;
		case R.id.tv_corder_istax:
			this.getTax();
			break;
		case R.id.btn_corder_send:
			this.orderSend();
			break;
		}
	}
}
