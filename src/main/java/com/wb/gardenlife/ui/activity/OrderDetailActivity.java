/*
 * Shows an order's number and price and pays it through Alipay or WeChat. It loads the trade with
 * the "tradeid" extra, then lets the user choose a method: type 0 (Alipay, the default) or type 1
 * (WeChat). The pay button asks the server for payment data and hands it to the chosen SDK. Alipay
 * results return as Handler messages and WeChat results as a local broadcast. Both success paths
 * call paySuccess, which sets a result with type 4 and the tradeid.
 */
package com.wb.gardenlife.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.alipay.ALiPayUtils;
import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.model.entity.WechatPayInfo;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.GetTradePayInfoAPI;
import com.wb.gardenlife.model.net.OrderPayAPI;
import com.wb.gardenlife.model.net.OrderPayForWechatAPI;
import com.wb.gardenlife.utils.NetworkUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvTopBarTitle;
	private ImageView ivTopBarReturn;
	private TextView tvOrderNo;
	private TextView tvaliPay;
	private TextView tvwechatPay;
	private TextView tvOrderPrice;
	private Button btnPay;
	private String tradeid;
	private int type = 0;
    private ImageView ivWechatSelect,ivAliSelect;
    private String orderPayInfo;
    
	/**
	 * 微信返回接收
	 */
	private BroadcastReceiver mNotificationWXPay = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "garden.action.weixin.pay".equals(intent.getAction())) {
				// A missing "code" extra defaults to -1 and is reported as failure. Codes other
				// than 0, -1 and -2 are ignored.
				switch (intent.getIntExtra("code", -1)) {
				case 0:
					toastIfActive(R.string.pay_success);
					paySuccess();
					break;
				case -1:
					toastIfActive(R.string.pay_failure);
					break;
				case -2:
					toastIfActive(R.string.pay_cancel);
					break;

				default:
					break;
				}
			}

		}
	};

	/**
	 * 支付宝结果
	 */
	Handler handler = new Handler() {
		// Every message is expected to carry a non-null obj whose text is shown to the user; only
		// PAY_SUCCESS also marks the order paid.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALiPayUtils.PAY_SUCCESS:

				toastIfActive(msg.obj.toString());
				paySuccess();
				break;
			default:
				toastIfActive(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void paySuccess(){
		Bundle mBundle = new Bundle();
		mBundle.putInt("type", 4);
		mBundle.putString("tradeid", tradeid);
		// Only sets the result; the activity stays open until the user goes back.
		setResult(100, mBundle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		// Registered on the application-scoped LocalBroadcastManager, so the matching unregister
		// in onDestroy is required to release this activity.
		LocalBroadcastManager
		.getInstance(BaseApplication.getInst())
		.registerReceiver(mNotificationWXPay,
				new IntentFilter("garden.action.weixin.pay"));
	    // tradeid is only assigned when the extra is non-empty; otherwise it stays null and is
	    // passed as null to every API call.
	    if(!TextUtils.isEmpty(getIntent().getStringExtra("tradeid")))
		tradeid = getIntent().getStringExtra("tradeid");
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(BaseApplication.getInst())
				.unregisterReceiver(mNotificationWXPay);
		super.onDestroy();
	}
	 
	private void initView() {
		tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
		tvaliPay = (TextView) findViewById(R.id.tv_alipay);
		tvwechatPay = (TextView) findViewById(R.id.tv_wechatPay);
		tvwechatPay.setOnClickListener(this);
		tvaliPay.setOnClickListener(this);
		tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
		btnPay = (Button) findViewById(R.id.btn_order_pay);
		btnPay.setOnClickListener(this);
		ivTopBarReturn = (ImageView) findViewById(R.id.btn_left_img);
		tvTopBarTitle = (TextView) findViewById(R.id.tv_titlename);
		ivTopBarReturn.setVisibility(View.VISIBLE);
		ivTopBarReturn.setImageResource(R.drawable.icon_back);
		ivTopBarReturn.setOnClickListener(this);
		tvTopBarTitle.setText("支付");
		ivWechatSelect=(ImageView) findViewById(R.id.iv_wechat_selected);
		ivAliSelect=(ImageView) findViewById(R.id.iv_ali_selected);
	}
    private void setData(Order order){
    	 // The payment choice made before the order loaded stays, as its check icon shows.
    	 tvOrderNo.setText(order.getTradeid());
         DecimalFormat df = new DecimalFormat("0.00");
         // totalfee is in hundredths, e.g. "2300" shows as "￥ 23.00"; a non-numeric value throws
         // NumberFormatException.
         Double totalfee = Double.valueOf(order.getTotalfee());  
         tvOrderPrice.setText("￥ "+df.format(totalfee / 100));  
    }
	
	private void initData() {
		// Without a network only a toast is shown, so the order number and price labels stay
		// empty.
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		} else {
			GetTradePayInfoAPI api = new GetTradePayInfoAPI(tradeid, new BasicResponse.RequestListener() {
				@Override
				public void onComplete(BasicResponse response) {
					if(response.error == BasicResponse.SUCCESS){ 
						GetTradePayInfoAPI.GetTradePayInfoAPIResponse res = (GetTradePayInfoAPI.GetTradePayInfoAPIResponse) response;
                        if(res.order != null){
                        	setData(res.order);
                        }
					}else{  
						toastIfActive(response.desc);
					} 
					OrderDetailActivity.this.isLoading = false;
					dismissProgressView();			 
				}
				
			});
			OrderDetailActivity.this.isLoading = true;
			executeRequest(api);
		}
	}


	private void goToPayWechat() {
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		} else { 
			OrderPayForWechatAPI api = new OrderPayForWechatAPI(tradeid , new BasicResponse.RequestListener(){

				@Override
				public void onComplete(BasicResponse response) {
					if(response.error == BasicResponse.SUCCESS){
						OrderPayForWechatAPI.OrderPayForWechatResponse res = (OrderPayForWechatAPI.OrderPayForWechatResponse) response;
						try {
							// One instance registers the app id; a second one, created with that
							// id, sends the pay request.
							IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderDetailActivity.this, null);
							msgApi.registerApp("YOUR_WECHAT_APP_ID");
							// orderPayInfo must be a JSON object from which WechatPayInfo reads
							// the appid, partner, prepay id, nonce, timestamp and sign fields.
							JSONObject obj = new JSONObject(res.orderPayInfo);
							WechatPayInfo payInfo = new WechatPayInfo(obj);
							IWXAPI api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, "YOUR_WECHAT_APP_ID");
							 
							PayReq request = new PayReq();
							request.appId = payInfo.getAppid();
							request.partnerId = payInfo.getPartnerid();
							request.prepayId= payInfo.getPrepayid();
							// The package field is a fixed "Sign=WXPay" rather than a server
							// value.
							request.packageValue = "Sign=WXPay";
							request.nonceStr= payInfo.getNoncestr();
							request.timeStamp= payInfo.getTimestamp();
							request.sign= payInfo.getSign();
							api.sendReq(request);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						toastIfActive(response.desc);
					}
					OrderDetailActivity.this.isLoading = false;
					dismissProgressView();	
				}
				
			});
			OrderDetailActivity.this.isLoading = true;
			executeRequest(api);
			showProgressView();
		}
	} 

	private void goToPay() {
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		} else {
			OrderPayAPI api = new OrderPayAPI(tradeid, new BasicResponse.RequestListener(){

				@Override
				public void onComplete(
						BasicResponse response) {
					if(response.error == BasicResponse.SUCCESS){ 
						OrderPayAPI.OrderPayResponse res = (OrderPayAPI.OrderPayResponse) response;
						orderPayInfo=res.orderPayInfo;  
						// ALiPayUtils reports the outcome through handler, whose PAY_SUCCESS case
						// finishes the flow.
						ALiPayUtils.pay(OrderDetailActivity.this, handler, orderPayInfo);
					}else{
						toastIfActive(response.desc);
					} 
					OrderDetailActivity.this.isLoading = false;
					dismissProgressView();	
				} 
				
			});
			OrderDetailActivity.this.isLoading = true;
			executeRequest(api);
			showProgressView();
		}
	} 
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.tv_alipay:
			// type starts at 0, so Alipay is used even if neither option was tapped.
			type = 0;
			ivAliSelect.setVisibility(View.VISIBLE);
			ivWechatSelect.setVisibility(View.GONE);
			break;
		case R.id.tv_wechatPay:
			type = 1;
			ivAliSelect.setVisibility(View.GONE);
			ivWechatSelect.setVisibility(View.VISIBLE); 
			break;
		case R.id.btn_order_pay:
			// Pay dispatches on the stored type; each path checks the network before sending its
			// own request.
			if(type == 0){
				goToPay();
			}
			if(type == 1){
				goToPayWechat();
			}
			break;
		case R.id.btn_left_img:
			finish();
			break;
		default:
			break;
		}
	}
}
