/*
 * Serves a fixed three-label array to a wheel; the count is the array length.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;

import com.wb.gardenlife.ui.wheelview.AbstractWheelTextAdapter;

/**
 * 性别滚轮适配器。条目索引就是性别代码：0 保密，1 男，2 女。
 */
public class SexAdapter extends AbstractWheelTextAdapter {

	private static final String[] SEXES = { "保密", "男", "女" };

	public SexAdapter(Context context) {
		super(context);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside 0..2 throws ArrayIndexOutOfBoundsException.
		return SEXES[index];
	}

	@Override
	public int getItemsCount() {
		return SEXES.length;
	}
}
