/*
 * Hosts the four main tabs. onCreate creates one fragment per tab, in the same order as the button
 * ids, and starts on the tab index passed in the intent.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wb.gardenlife.BaseFragmentActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.ui.fragment.Fragment1New;
import com.wb.gardenlife.ui.fragment.Fragment2;
import com.wb.gardenlife.ui.fragment.Fragment3;
import com.wb.gardenlife.ui.fragment.Fragment4;

import java.util.ArrayList;

/**
 * 主界面：首页、分类、园丁、我的四个标签
 * <p>
 * 每次从HomeActivity打开都是新的界面，index选中标签。Fragment用startActivityForResult打开的界面，
 * 结果由FragmentActivity.onActivityResult转回该Fragment（本类不覆盖它）。
 */
public class MainActivity extends BaseFragmentActivity {

	/**
	 * Extra name shared by startActivity and onCreate.
	 */
	private static final String KEY_INDEX = "index";
	private static final int[] ITEMS = { R.id.btn_item_one, R.id.btn_item_two, R.id.btn_item_three,
			R.id.btn_item_four };

	/**
	 * index 0 首页，1 分类，2 园丁，3 我的
	 */
	public static void startActivity(Activity activity, int index) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra(KEY_INDEX, index);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new Fragment1New());
		list.add(new Fragment2());
		list.add(new Fragment3());
		list.add(new Fragment4());
		// A missing extra opens the first tab; these tabs are given no divider ids.
		initTabs(ITEMS, null, list, getIntent().getIntExtra(KEY_INDEX, 0));
	}
}
