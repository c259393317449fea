/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. Billing is not rebuilt:
 * nothing is signed or sent. sendReq answers unpaid the way the payment app would, as the user
 * cancelling: it starts the app's own <package>.wxapi.WXPayEntryActivity with errCode -2 in the
 * extra "errCode", which handleIntent reads back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "errCode";
	private static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String mAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				mAppId = appId;
				return appId != null;
			}

			/** A request goes out only from an api that knows the app id. */
			@Override
			public boolean sendReq(PayReq req) {
				if (mAppId == null) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
				context.startActivity(intent);
				return true;
			}

			/** Hands the payment app's answer in the intent to the handler; false for any other intent. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
