/*
 * Shows the user's coupons in three tabs (unused, used, expired) that a CouponBar switches
 * between. onCreate builds one fragment per tab and registers this activity as the bar's listener.
 * Each onItemChanged call then puts the fragment at the reported index into the coupon_fragments
 * container.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.wb.gardenlife.BaseFragmentActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.ui.fragment.FragmentCouponHasEnd;
import com.wb.gardenlife.ui.fragment.FragmentCouponHasUse;
import com.wb.gardenlife.ui.fragment.FragmentCouponNotUse;
import com.wb.gardenlife.view.CouponBar;

import java.util.ArrayList;

/**
 * 我的优惠券：未使用、已使用、已过期三个标签，由CouponBar切换
 */
public class CouponActivity extends BaseFragmentActivity implements CouponBar.OnItemChangedListener {

	/**
	 * Looked up by the bar's item index, so the order of the three adds in onCreate must match the
	 * bar's tags.
	 */
	private ArrayList<Fragment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_titlename)).setText("我的优惠券");

		list = new ArrayList<Fragment>();
		list.add(new FragmentCouponNotUse());
		list.add(new FragmentCouponHasUse());
		list.add(new FragmentCouponHasEnd());
		CouponBar bar = (CouponBar) findViewById(R.id.coupon_ll_bar);
		bar.setOnItemChangedListener(this);
		bar.setSelectedState(CouponBar.TAG_0);
	}

	@Override
	public void onItemChanged(int index) {
		switchContent(R.id.coupon_fragments, list.get(index));
	}
}
