/*
 * Starts an Alipay payment on a worker thread and reports the outcome through a caller-supplied
 * Handler. pay builds a PayTask for the activity and blocks on its result string. It then
 * classifies the result with PayResult by status code and passes each outcome to sendMessage,
 * which posts a Message whose what is PAY_SUCCESS or PAY_ERROR.
 */
package com.wb.gardenlife.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.utils.LogUtil;

public class ALiPayUtils {
	public static final int PAY_ERROR=-1;
	public static final int PAY_SUCCESS=1;
	public static final int PAY_PAID=-2;
	public static void pay(final Activity activity,final Handler handler,final String payInfo){
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// The second argument asks the SDK to show its loading UI, and the call blocks
				// until the user finishes, which is why it runs on a separate thread.
				String result = alipay.pay(payInfo,true);
				// A null or empty result is reported as a failure with the localized failure text
				// before PayResult ever parses it.
				if(TextUtils.isEmpty(result)){
					sendMessage(handler,PAY_ERROR,BaseApplication.getInst().getString(R.string.pay_failure));
					return;
				}
				PayResult payResult = new PayResult(result);
				String resultInfo = payResult.getResult();
				LogUtil.i("resultInfo"+resultInfo);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {// resultStatus 为“9000”则代表支付成功
					// Splitting on double quotes and taking index 3 sends the fourth piece: for
					// {"a":"b"} the pieces are {, a, :, b, } so "b" is sent, and text with too few
					// quotes makes the index out of range.
					sendMessage(handler,PAY_SUCCESS,resultInfo.split("\"")[3]);
				}else if(TextUtils.equals(resultStatus, "8000")){//支付结果确认中
					// Status 8000 also reaches the handler as PAY_ERROR; only the message text
					// tells it apart from a failure.
					sendMessage(handler, PAY_ERROR, BaseApplication.getInst().getString(R.string.pay_ing));
				}
				else{
					sendMessage(handler, PAY_ERROR, BaseApplication.getInst().getString(R.string.pay_failure));
				}
			}
		};
		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * A null obj leaves msg.obj unset, so receivers must check it before use.
	 */
	public static void sendMessage(Handler handler,int type ,Object obj){
		Message msg=new Message();
		msg.what=type;
		if(obj!=null){
			msg.obj=obj;
		}
		handler.sendMessage(msg);
	}
}
