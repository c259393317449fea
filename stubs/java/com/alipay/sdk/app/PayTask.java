/*
 * Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: no payment is made, and every
 * order answers unpaid, as the user cancelling in the payment screen (resultStatus 6001), in
 * Alipay's result-string form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Called off the main thread, as the SDK's pay blocks until the payment screen closes. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
