/*
 * Drives a verification-code button. The constructor labels and enables the button, startTime
 * starts counting and disables it, and each tick shows the remaining seconds through the
 * verify_format string. The finish relabels the button for resending and enables it again.
 */
package com.wb.gardenlife.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.wb.gardenlife.R;

public class TimeCount extends CountDownTimer {

	Button button;
	Context context;

	public TimeCount(Context context, Button button) {
		// The default is a 60-second countdown with one-second ticks.
		this(context, 60000, 1000, button);
	}

	public TimeCount(Context context, long millisInFuture,
			long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.button = button;
		this.button.setText("点击获取验证码");
		button.setClickable(true);
		button.setSelected(true);
	}

	@Override
	public void onFinish() {
		if (button != null) {
			button.setText("重新发送");
			button.setClickable(true);
			button.setSelected(true);
		}
	}

	public void startTime() {
		start();
		button.setSelected(false);
		button.setClickable(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (button != null) {
			// Seconds come from integer division, so 59400 ms shows as 59.
			button.setText(String.format(
					context.getString(R.string.verify_format),
					millisUntilFinished / 1000));
		}
	}
}
