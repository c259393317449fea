package com.wb.loopviews.listener;

import android.view.View;

/**
 * LoopViewPager 换页回调
 */
public interface OnItemSelectedListener {

	/**
	 * @param item 新的当前页在 setViewList 列表中的下标 (0..size-1)
	 * @param view 该页的 View
	 */
	void selected(int item, View view);
}
