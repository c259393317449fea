/*
 * Runs a one-second countdown that writes the prefix plus an HH:MM:SS string into a TextView, then
 * switches which action button is shown when it runs out. With type 0 the finish hides the waiting
 * button, shows the buy button and passes endtime to the listener, so the caller can go on to the
 * next phase. Any other type shows the ended text and swaps the buy button for the end button. The
 * countdown starts from the constructor, so callers do not call start themselves.
 */
package com.wb.gardenlife.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class BuyingTimeCount extends CountDownTimer {

	TextView time;
	TextView btn_wait;
	TextView btn_buy;
	TextView btn_end;
	String prefix;
	long begintime;
	long endtime;
	int type;
	public interface TimeCountListener {
		public void change(BuyingTimeCount timer, TextView time,TextView btn_buy,TextView btn_end,long endtime);
	}
	TimeCountListener listener;
	public BuyingTimeCount(int type,TextView time, TextView btn_wait,TextView btn_buy, TextView btn_end, String prefix, long begintime,long endtime,long timeinfutrue, TimeCountListener listener) {
		super(timeinfutrue, 1000);
		this.type = type;
		this.prefix = prefix;

		this.btn_wait = btn_wait;
		this.btn_buy = btn_buy;
		this.btn_end = btn_end;
		this.time = time;
		this.listener=listener;
		this.begintime = begintime;
		this.endtime = endtime;
		
		// Starting here means the timer is already ticking when the constructor returns.
		startTime();
	}
	
	@Override
	public void onFinish() {
		if(type==0){
			btn_wait.setVisibility(View.GONE);
			btn_buy.setVisibility(View.VISIBLE);
			listener.change(this,time,btn_buy,btn_end,endtime);
		}else{
			time.setText("活动已结束");
			btn_buy.setVisibility(View.GONE);
			btn_end.setVisibility(View.VISIBLE);
		}
	}
	
	public void startTime() {		
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// onTick tolerates a null time view, but onFinish for a type other than 0 writes to it
		// without a check.
		if (time != null) {
			time.setText(prefix + time(millisUntilFinished));
		}
	}

	/**
	 * Hours are not wrapped at 24. For example, 3725000 ms gives h=1, m=2, s=5, so the result is
	 * "01:02:05".
	 */
	public String time(long time) {
		long h = time / (1000 * 60 * 60);
		long m = (time - 1000 * 60 * 60 * h) / (1000 * 60);
		long s = (time - 1000 * 60 * 60 * h - 1000 * 60 * m) / 1000;
		return (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m) + ":"
				+ (s < 10 ? "0" + s : s);
	}
}
