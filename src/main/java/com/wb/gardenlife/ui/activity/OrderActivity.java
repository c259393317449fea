/*
 * Hosts the order-list tabs, each a FragmentOrder for one order type. onCreate creates one
 * fragment per tab button and starts on the tab requested in the intent.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.wb.gardenlife.BaseFragmentActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.ui.fragment.FragmentOrder;

import java.util.ArrayList;

/**
 * 我的订单：全部、待付款、待收货、退换货、待评价五个标签，标签序号即FragmentOrder的type
 * <p>
 * FragmentOrder打开TradeDetailActivity的结果由FragmentActivity.onActivityResult转回该Fragment（本类不覆盖它）。
 */
public class OrderActivity extends BaseFragmentActivity {

	/**
	 * Extra name that startActivity writes and onCreate reads.
	 */
	private static final String KEY_INDEX = "index";
	private static final int[] ITEMS = { R.id.btn_item_one, R.id.btn_item_two, R.id.btn_item_three,
			R.id.btn_item_four, R.id.btn_item_five };
	private static final int[] DIVIDERS = { R.id.item_one_divider, R.id.item_two_divider,
			R.id.item_three_divider, R.id.item_four_divider, R.id.item_five_divider };

	/**
	 * index 0 全部，1 待付款，2 待收货，3 退换货，4 待评价
	 */
	public static void startActivity(Activity activity, int index) {
		Intent intent = new Intent(activity, OrderActivity.class);
		intent.putExtra(KEY_INDEX, index);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_titlename)).setText("我的订单");

		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// The tab position is also the order type: tab i gets getFragment(i), so the order of
		// ITEMS defines which type each tab shows.
		for (int i = 0; i < ITEMS.length; i++) {
			list.add(FragmentOrder.getFragment(i));
		}
		// Without the extra, the 全部 tab at index 0 opens.
		initTabs(ITEMS, DIVIDERS, list, getIntent().getIntExtra(KEY_INDEX, 0));
	}
}
