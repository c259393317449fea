/*
 * Supplies text rows for a wheel. getItem and getEmptyItem each reuse the given convertView or
 * build a row in newView, then bindText writes the item's text, or an empty string for padding
 * rows. Observer registration is forwarded to dataSetObservable, so a subclass's notifyChanged
 * reaches every wheel using this adapter.
 */
package com.wb.gardenlife.ui.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：子类只需给出 {@link #getItemText(int)} 和 {@link #getItemsCount()}。
 * itemResource 为 0 时每个条目是一个居中的 TextView；否则加载该布局，文字写入其中 id 为
 * itemTextResource 的 TextView（为 0 时布局本身须是 TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 自建 TextView 的文字颜色和大小(sp) */
	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	/** 数据变化时子类调用 notifyChanged()，已设置此适配器的 WheelView 会重新读取条目 */
	protected final DataSetObservable dataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * 指定索引处条目的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A non-null convertView is reused as it is, so it must be built like a row that newView
		// would create.
		return bindText(convertView != null ? convertView : newView(parent), getItemText(index));
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return bindText(convertView != null ? convertView : newView(parent), "");
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}

	private View newView(ViewGroup parent) {
		if (itemResource != 0) {
			// Inflated against the parent for its layout params but not attached; the caller adds
			// the row.
			return inflater.inflate(itemResource, parent, false);
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		return view;
	}

	private View bindText(View view, CharSequence text) {
		// If the lookup fails or finds something other than a TextView, the text is skipped
		// without error and the row is returned unchanged.
		View textView = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
		if (textView instanceof TextView) {
			((TextView) textView).setText(text);
		}
		return view;
	}
}
