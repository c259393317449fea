package com.wb.gardenlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.gardenlife.Constants;

/**
 * 微信支付结果: WeChat calls this screen back with the pay result. It hands the result code on
 * to OrderDetailActivity as the local broadcast Constants.NOTIFICATION_WX_PAY with int extra
 * "code" (0 paid, -1 failed, -2 cancelled), then closes. It shows nothing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// not a pay result: nothing to show
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(Constants.NOTIFICATION_WX_PAY);
		intent.putExtra("code", resp.errCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}
}
