/*
 * Shows the user's favourites in two tabs, single goods and bundle purchases. onCreate sets the
 * layout and title, then hands the tab button ids, their divider ids and one fragment per tab to
 * initTabs, starting on the first tab.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.wb.gardenlife.BaseFragmentActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.ui.fragment.FragmentCollectionSence;
import com.wb.gardenlife.ui.fragment.FragmentCollectionSingle;

import java.util.ArrayList;

/**
 * 我的收藏：商品、组合购两个标签
 */
public class CollectionActivity extends BaseFragmentActivity {

	/**
	 * Button ids, divider ids and the fragment list built in onCreate are matched by position.
	 */
	private static final int[] ITEMS = { R.id.btn_item_one, R.id.btn_item_two };
	private static final int[] DIVIDERS = { R.id.item_one_divider, R.id.item_two_divider };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_titlename)).setText("我的收藏");

		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new FragmentCollectionSingle());
		list.add(new FragmentCollectionSence());
		initTabs(ITEMS, DIVIDERS, list, 0);
	}
}
