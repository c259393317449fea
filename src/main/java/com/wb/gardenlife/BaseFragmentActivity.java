/*
 * Base for screens built from fragments. Like the plain base activity, it wires a title-bar back
 * button. It keeps one visible fragment per container by hiding the current one and adding or
 * showing the next. initTabs stores tab, divider and fragment arrays that selectTab reads at the
 * same index, so all three must line up and have the same length. initTabs must run before any tab
 * is clicked.
 */
package com.wb.gardenlife;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

/**
 * 带Fragment界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * The fragment shown now; only switchContent writes it.
	 */
	private Fragment mContent;
	private int[] mTabs;
	private int[] mDividers;
	private List<Fragment> mTabFragments;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// 标题栏的返回键
		View back = findViewById(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 切换containerId里显示的fragment，每个只添加一次
	 */
	protected void switchContent(int containerId, Fragment to) {
		// Switching to the fragment already shown does nothing, so clicking the current tab again
		// starts no transaction.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (mContent != null) {
				transaction.hide(mContent);
			}
			// Fragments are added on first use and only shown or hidden after that, so each keeps
			// its views across switches.
			if (!to.isAdded()) {
				transaction.add(containerId, to);
			} else {
				transaction.show(to);
			}
			transaction.commit();
			mContent = to;
		}
	}

	/**
	 * 标签栏：点第i个标签在R.id.fragments里显示fragments的第i个；dividers是标签下的横线，没有时为null
	 */
	protected void initTabs(int[] tabs, int[] dividers, List<Fragment> fragments, int index) {
		mTabs = tabs;
		mDividers = dividers;
		mTabFragments = fragments;
		for (int i = 0; i < tabs.length; i++) {
			// A final copy of i, so each listener keeps its own index.
			final int tab = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTab(tab);
				}
			});
		}
		selectTab(index);
	}

	private void selectTab(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			findViewById(mTabs[i]).setSelected(i == index);
			if (mDividers != null) {
				// Only the selected tab's divider is visible; INVISIBLE keeps the space of the
				// others in the layout.
				findViewById(mDividers[i]).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
			}
		}
		// Needs R.id.fragments in the layout given to setContentView.
		switchContent(R.id.fragments, mTabFragments.get(index));
	}
}
