/*
 * Shows one order handed in by the caller: its receiver, tax, courier and money fields, plus the
 * actions its status allows. onCreate reads the order and its list position from the intent
 * extras. initView then binds the views and hides the action buttons, and orderInit fills in the
 * text and calls showButton. Close, delete and confirm-receipt each send one server request,
 * guarded by the shared isLoading flag. Each reports back through setResult with result code 100
 * and a bundle whose type names the action and whose realPosition names the caller's row;
 * onActivityResult turns payment and refund outcomes from other screens into the same kind of
 * bundle.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.TradeOrderListAdapter;
import com.wb.gardenlife.alipay.ALiPayUtils;
import com.wb.gardenlife.model.entity.Goods;
import com.wb.gardenlife.model.entity.GoodsZhInfo;
import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.model.entity.SubOrder;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CloseOrderAPI;
import com.wb.gardenlife.model.net.DelOrderAPI;
import com.wb.gardenlife.model.net.OrderPayAPI;
import com.wb.gardenlife.model.net.OrderReceiveAPI;
import com.wb.gardenlife.provider.DBQueryUtils;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivTopBarReturn;
	/**
	 * Payment string returned by OrderPayAPI, passed unchanged to ALiPayUtils.pay.
	 */
	private String orderPayInfo ;
	private TextView tvTopBarTitle;
	private TextView btnSelAds, btnSelCop;
	private TextView tvBaoXianPrice;//保险价
	private TextView tvDelFee;// 运费值
	private TextView tvCoup;// 优惠值
	private TextView tvPriceHint;// 应付总额右侧的价格
	private TextView tvPriceCnt;// 应付总额整体

	private EditText etBaoXian;
	private TextView mTitle;
	private ListView lvGoods;
	private List<SubOrder> list;
	private TradeOrderListAdapter mOrderAdapter;
	private RelativeLayout rlTradeExpress;
	private Button btnSend, btnClose, btnEval;

	private User mUser;

	private Goods goods;
	private GoodsZhInfo.Detail detail;

	private String goodsid, goodsnum;
	private String prvoinceCode;
	private double goodsPriceCnt;

	private String couponid = "0";
	private String addressid = "0";
	private String isTax = "0";
	private String tax = "";
	private double coup_price = 0, ads_price = 0, baoxian_price = 0;
	private int num = 1;
	private int gbaoxian = 0;

	private Bundle mBundle;
	private int isPro = 0;
	private String mealids = "";// 套餐ID 字符串拼接
	private String itemids = "";
	private String productids = "";

	private RelativeLayout rl_addr,rl_youhui;
	private TextView addr, name,tvTax, tvOrderNo, tvExpressNo;
	private Order mOrder;
	private TextView tvIsBx, tv_youhui;
	private Button btnReceive;
	/**
	 * Index of this order in the caller's list, echoed back in every result bundle; Bundle.getInt
	 * yields 0 when the extra is absent.
	 */
	private int realPosition;
	private Button btnDelete;
	private Button btnCustomerService;

	/**
	 * Receives the payment outcome posted by ALiPayUtils.pay; created without an explicit Looper,
	 * so it runs on the thread that constructs the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reports type 4, the same bundle onActivityResult builds for code 100, and hides pay
			// and close because the order is no longer waiting for payment.
			case ALiPayUtils.PAY_SUCCESS:
				mBundle = new Bundle();
				mBundle.putInt("type", 4);
				mBundle.putString("tradeid", mOrder.getTradeid());
				mBundle.putInt("realPosition", realPosition);// 选项位置
				TradeDetailActivity.this.setResult(100, mBundle);

				btnSend.setVisibility(View.GONE);
				btnClose.setVisibility(View.GONE);
				break;
			default:

				// Every other message is shown as a toast of its obj text, so senders must attach
				// a non-null obj.
				toastIfActive(msg.obj.toString());

				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail);
		mUser = GlobalCache.getInst().getUser();
		Bundle bundle = getIntent().getExtras();
		// The order must be present: initView sizes the goods list from mOrder.getSub() before
		// orderInit runs.
		mOrder = (Order) bundle.getSerializable("tradeInfo");
		realPosition = bundle.getInt("realPosition");
		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("订单详细");
		// initView must run before orderInit, which writes into the views and the mOrderAdapter
		// that initView creates.
		initView();
		orderInit(mOrder);
	}

	private void orderInit(Order order) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (order != null) {
			tvOrderNo.setText(order.getTradeid());
			name.setText("收件人 " + order.getReceiver_name() + "   "
					+ order.getReceiver_link());
			// getArea turns the province, city and district codes into names; the first three
			// entries are joined with commas before the street address, giving
			// "province,city,district,street".
			String[] a =DBQueryUtils.getInstance(BaseApplication.getInst().getApplicationContext())
					.getArea(order.getReceiver_province(),
							order.getReceiver_city(),
							order.getReceiver_district());
			String addrsInfo = a[0] + "," + a[1] + "," + a[2] + ","
					+ order.getReceiver_address();
			addr.setText(addrsInfo);
			
			// Tax company is shown only for istax "1"; otherwise the text keeps its layout
			// default.
			if (order.getIstax().equals("1")) {
				tvTax.setText(order.getTax_company());
			}

			// Presence of an express number decides the branch, but the text shown is the courier
			// company name.
			if (!TextUtils.isEmpty(order.getExpress_no())) {
				tvExpressNo.setText(order.getCompany_name());
			} else {
				tvExpressNo.setText("暂无信息");
			}

			// The adapter's list is replaced by the order's own sub list; a null or empty list
			// keeps the empty list from initView.
			if (order.getSub() != null && order.getSub().size() > 0) {
				mOrderAdapter.mlist = order.getSub();
				mOrderAdapter.notifyDataSetChanged();
			}
			
			
			
			// Stored in hundredths: "250" shows "￥2.50". Zero or negative leaves the layout text,
			// and a non-numeric value makes parseDouble throw NumberFormatException.
			if (!TextUtils.isEmpty(order.getBaoxian())) {
				Double bp=Double.parseDouble(order.getBaoxian());
				if (bp>0) {
					tvBaoXianPrice.setText("￥"+df.format(bp/100));
				}
				}else{
					tvBaoXianPrice.setText("￥0.00");
				}

			if (!TextUtils.isEmpty(order.getPostfee())) {
				Double postfee=Double.parseDouble(order.getPostfee());
				if (postfee>0) {
					tvDelFee.setText("￥"+df.format(postfee/100));
				}
				
			}else{
				tvDelFee.setText("￥0.00");
			}
			// Unlike the other amounts, the coupon is not divided by 100: "5" shows "￥5.00".
			if (!TextUtils.isEmpty(order.getCoupon())) {
				Double coupon=Double.parseDouble(order.getCoupon());
				if (coupon>0) {
					tvCoup.setText("￥"+df.format(coupon));
				}
				
				}else{
				tvCoup.setText("￥0.00");
			}

			// "12345" sets the hint to "123.45" and the total line to "应付总额  ￥123.45"; an empty
			// value sets only the hint, to "￥ 0.00".
			if (!TextUtils.isEmpty(order.getTotalfee())) {
				Double totalfee=Double.parseDouble(order.getTotalfee());
				if (totalfee>0) {
					tvPriceHint.setText(df.format(totalfee/100));
				tvPriceCnt.setText(String.format("应付总额  ￥%s",df.format(totalfee/100)));
				}
				
			}else{
				tvPriceHint.setText("￥ 0.00");
			}

			// Runs after initView has hidden the status buttons, so only the ones matching this
			// status appear.
			showButton(order.getStatus());

		}
	}

	private void initView() {

		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		tvTax= (TextView) findViewById(R.id.tv_tax);//税票
		rlTradeExpress = (RelativeLayout) findViewById(R.id.rl_trade_detail_express);
		rlTradeExpress.setOnClickListener(this);

		tvOrderNo = (TextView) findViewById(R.id.tv_trade_no);
		tvExpressNo = (TextView) findViewById(R.id.tv_trade_express_no);

		ivTopBarReturn = (ImageView) findViewById(R.id.btn_left_img);
		ivTopBarReturn.setOnClickListener(this);
		ivTopBarReturn.setVisibility(View.VISIBLE);
		ivTopBarReturn.setImageResource(R.drawable.icon_back);

		tvTopBarTitle = (TextView) findViewById(R.id.tv_titlename);
		tvTopBarTitle.setText("订单详情");

		btnSelAds = (TextView) findViewById(R.id.btn_corder_selads);
		btnSelCop = (TextView) findViewById(R.id.btn_corder_selcop);
		etBaoXian = (EditText) findViewById(R.id.et_corder_tax);

		tvPriceHint = (TextView) findViewById(R.id.tv_corder_price_hint);
		tvPriceCnt = (TextView) findViewById(R.id.tv_corder_price_cnt);
		tvDelFee = (TextView) findViewById(R.id.tv_corder_del_fee);
		tvCoup = (TextView) findViewById(R.id.tv_corder_coup);
		tvBaoXianPrice = (TextView) findViewById(R.id.tv_corder_baoxian);

		lvGoods = (ListView) findViewById(R.id.lv_corder_listview);

		btnSend = (Button) findViewById(R.id.btn_corder_send);
		btnSend.setOnClickListener(this);

		// 地址 name addr
		rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		addr = (TextView) findViewById(R.id.addr);
		name = (TextView) findViewById(R.id.name);

		//关闭
		btnClose = (Button) findViewById(R.id.btn_close_trade);
		btnClose.setOnClickListener(this);
		
		//确认收货
		btnReceive = (Button) findViewById(R.id.btn_receive_trade);
		btnReceive.setOnClickListener(this);

		//评价
		btnEval = (Button) findViewById(R.id.btn_eval_trade);
		btnEval.setOnClickListener(this);
		
		//优惠券
		rl_youhui = (RelativeLayout) findViewById(R.id.rl_youhui);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		rl_youhui.setOnClickListener(this);
		

		list = new ArrayList<SubOrder>();
		mOrderAdapter = new TradeOrderListAdapter(this, list);
		lvGoods.setAdapter(mOrderAdapter);

		// 按商品条数设置列表高度
		int height = getResources().getDimensionPixelSize(R.dimen.list_height);
		ViewGroup.LayoutParams params = lvGoods.getLayoutParams();
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = mOrder.getSub().size() * height;
		lvGoods.setLayoutParams(params);

		// All status buttons start hidden; showButton reveals the ones the status allows.
		btnSend.setVisibility(View.GONE);
		btnClose.setVisibility(View.GONE);
		btnReceive.setVisibility(View.GONE);
		btnEval.setVisibility(View.GONE);

		// btnDelete is not hidden here, so it keeps its layout visibility unless showButton sets
		// it.
		btnDelete = (Button) findViewById(R.id.btn_delete_trade);
		btnDelete.setOnClickListener(this);

		//服务
		btnCustomerService= (Button) findViewById(R.id.btn_customer_service);
		btnCustomerService.setOnClickListener(this);
		btnCustomerService.setVisibility(View.GONE);

	}

	/**
	 * Each check compares a different exact string, so at most one block runs; an unknown status
	 * leaves the buttons as initView set them, and a null status throws.
	 */
	private void showButton(String status) {
		if (status.equals("WAIT_PAY")) {
			btnSend.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.VISIBLE);
		}
		if (status.equals("FINISH")) {

			btnDelete.setVisibility(View.VISIBLE);
		}
		if(status.equals("WAIT_SEND")){
			btnCustomerService.setVisibility(View.VISIBLE);
		}
		
		if(status.equals("WAIT_RECE")){
			btnReceive.setVisibility(View.VISIBLE);
			btnCustomerService.setVisibility(View.VISIBLE);
		}
		if (status.equals("WAIT_EVALUATE")) {
			btnEval.setVisibility(View.VISIBLE);
			btnCustomerService.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the pay screen with only the trade id; its result comes back through
		// onActivityResult.
		case R.id.btn_corder_send:

			mBundle = new Bundle();
			mBundle.putString("tradeid", mOrder.getTradeid());
			startActivityForResult(OrderDetailActivity.class, mBundle);
			break;

		case R.id.rl_trade_detail_express:

			if (!TextUtils.isEmpty(mOrder.getExpress_no())) {
			}

			break;

		case R.id.btn_eval_trade:
			
			// Hands the whole order to the comment screen; no result is awaited.
			CommentCreateActivity.startActivity(TradeDetailActivity.this,mOrder);
			
			
			break;
			
			
		case R.id.btn_close_trade:


			closeMyOrder(mOrder.getTradeid());

			break;

		case R.id.btn_delete_trade:


			deleteMyOrder(mOrder.getTradeid());

			break;
		
		case R.id.btn_receive_trade:
			receiveOrder(mOrder.getTradeid());

			break;
		// Refund result arrives in onActivityResult under result code 200.
		case R.id.btn_customer_service://退款
			Bundle m=new Bundle();
			m.putSerializable("tradeInfo",mOrder);
			startActivityForResult(RefundApplyActivity.class,m);
			break;
		}
	}
	

	/**
	 * Fetches the payment string for the order and passes it with handler to ALiPayUtils.pay,
	 * whose outcome arrives as a Handler message.
	 */
	private void goToPay() {

		if (!NetworkUtils.isNetworkAvaliable(TradeDetailActivity.this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		} else {

			OrderPayAPI api = new OrderPayAPI(mOrder.getTradeid(),
					new BasicResponse.RequestListener() {

						@Override
						public void onComplete(BasicResponse response) {

							if (response.error == BasicResponse.SUCCESS) {
								OrderPayAPI.OrderPayResponse res = (OrderPayAPI.OrderPayResponse) response;
								orderPayInfo = res.orderPayInfo;
								
								ALiPayUtils.pay(TradeDetailActivity.this,
										handler, orderPayInfo);
							
							} else {
								toastIfActive(response.desc);
							}
							isLoading = false;
							dismissProgressView();

						}
					});

			// The flag is set and the spinner shown after the request is queued; the listener
			// clears both on success and on failure.
			isLoading = true;
			executeRequest(api);
			showProgressView();
		}

	}
	/**
	 * 确认收货
	 * @param tradeid
	 */
	private void receiveOrder(final String tradeid){
		// A logged-out user is sent as uid "0".
		String uid="0";
		if (GlobalCache.getInst().isLoggedIn()) {
			uid=GlobalCache.getInst().getUser().getUid();	
		}
		

			
			// An empty trade id or a request already in flight makes the tap do nothing, with no
			// message.
			if (!TextUtils.isEmpty(tradeid)&&!isLoading) {
				

				if (!NetworkUtils.isNetworkAvaliable(TradeDetailActivity.this)) {
					toastIfActive(R.string.errcode_network_unavailable);
				} else {

					OrderReceiveAPI api = new OrderReceiveAPI(tradeid,uid,
							new BasicResponse.RequestListener() {

								@Override
								public void onComplete(BasicResponse response) {

									if (response.error == BasicResponse.SUCCESS) {
										OrderReceiveAPI.OrderReceiveAPIResponse res = (OrderReceiveAPI.OrderReceiveAPIResponse) response;
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(
													res.content);

											// Both the transport result and the body's "error"
											// field "0" must succeed; any other body value leaves
											// the screen unchanged.
											if (JsonUtils.getJsonString(
													jsonObject, "error").equals("0")) {
												
												mBundle = new Bundle();
												mBundle.putString("tradeid",
														tradeid);
												// type 3 with realPosition lets the caller update
												// that row. Unlike close and delete, the screen
												// stays open and swaps the receive button for the
												// evaluate button.
												mBundle.putInt("type", 3);
												mBundle.putInt("realPosition",
														realPosition);// 选项位置
												TradeDetailActivity.this
														.setResult(100, mBundle);
												btnEval.setVisibility(View.VISIBLE);
												btnReceive.setVisibility(View.GONE);
											}
										} catch (JSONException e) {

											// A malformed body is only logged; the flag is still
											// cleared below because the reset sits after the try.
											e.printStackTrace();
										}

									} else {

										toastIfActive(response.desc);

									}

									// Reached on every outcome, so a later tap can start a new
									// request.
									isLoading = false;

								}
							});

					isLoading = true;
					executeRequest(api);

				}
			}
	}
	
	/*
	 * 关闭订单
	 */
	private void closeMyOrder(final String tradeid) {
		
		String uid="0";
		if (GlobalCache.getInst().isLoggedIn()) {
			uid=GlobalCache.getInst().getUser().getUid();	
		}
		
			
			// Same guard as receiveOrder: empty id or busy flag means no request.
			if (!TextUtils.isEmpty(tradeid)&&!isLoading) {
				

				if (!NetworkUtils.isNetworkAvaliable(TradeDetailActivity.this)) {
					toastIfActive(R.string.errcode_network_unavailable);
				} else {

					CloseOrderAPI api = new CloseOrderAPI(tradeid,uid,
							new BasicResponse.RequestListener() {

								@Override
								public void onComplete(BasicResponse response) {

									if (response.error == BasicResponse.SUCCESS) {
										CloseOrderAPI.CloseOrderResponse res = (CloseOrderAPI.CloseOrderResponse) response;
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(
													res.content);

											if (JsonUtils.getJsonString(
													jsonObject, "error").equals("0")) {
												
												mBundle = new Bundle();
												mBundle.putString("tradeid",
														tradeid);
												mBundle.putInt("realPosition",
														realPosition);// 选项位置
												// Type 2 tells the caller the order at realPosition
												// was closed.
												mBundle.putInt("type", 2);
												TradeDetailActivity.this
														.setResult(100, mBundle);

												// finish follows setResult so the caller receives
												// the bundle as soon as the close succeeds.
												finish();
												
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}

									} else {

										toastIfActive(response.desc);

									}

									isLoading = false;

								}
							});

					isLoading = true;
					executeRequest(api);

				}
			}
	}

	/*
	 * 删除订单
	 */
	private void deleteMyOrder(final String tradeid) {
		
		String uid="0";
		if (GlobalCache.getInst().isLoggedIn()) {
			uid=GlobalCache.getInst().getUser().getUid();	
		}
		
			
			if (!TextUtils.isEmpty(tradeid)&&!isLoading) {
				

				if (!NetworkUtils.isNetworkAvaliable(TradeDetailActivity.this)) {
					toastIfActive(R.string.errcode_network_unavailable);
				} else {

					DelOrderAPI api = new DelOrderAPI(tradeid,uid,
							new BasicResponse.RequestListener() {

								@Override
								public void onComplete(BasicResponse response) {

									if (response.error == BasicResponse.SUCCESS) {
										DelOrderAPI.DelOrderAPIResponse res = (DelOrderAPI.DelOrderAPIResponse) response;
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(
													res.content);

											if (JsonUtils.getJsonString(
													jsonObject, "error").equals("0")) {
												
												mBundle = new Bundle();
												mBundle.putString("tradeid",
														tradeid);
												// Type 1 tells the caller the order at realPosition
												// was deleted.
												mBundle.putInt("type", 1);
												mBundle.putInt("realPosition",
														realPosition);// 选项位置
												TradeDetailActivity.this
														.setResult(100, mBundle);

												finish();
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}

									} else {

										toastIfActive(response.desc);

									}

									isLoading = false;

								}
							});

					isLoading = true;
					executeRequest(api);

				}
			}
	}

	/**
	 * The switch is on resultCode alone, so any child screen answering 100 or 200 triggers these
	 * branches whatever the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pay screen answers result code 100 once paid, the refund screen 200 once filed.
		switch (resultCode) {
		case 100:
			mBundle = new Bundle();
			mBundle.putInt("type", 4);
			mBundle.putString("tradeid", mOrder.getTradeid());
			mBundle.putInt("realPosition", realPosition);// 选项位置
			TradeDetailActivity.this.setResult(100, mBundle);
			break;
			//申请退款
		case 200:
			mBundle = new Bundle();
			mBundle.putInt("type", 5);
			mBundle.putString("tradeid", mOrder.getTradeid());
			mBundle.putInt("realPosition", realPosition);// 选项位置
			TradeDetailActivity.this.setResult(100, mBundle);
			// Hides refund and receive so a second refund or receipt confirmation cannot be
			// started from this screen.
			btnCustomerService.setVisibility(View.GONE);
			btnReceive.setVisibility(View.GONE);
			break;	
		default:
			break;
		}
	}

	
}
