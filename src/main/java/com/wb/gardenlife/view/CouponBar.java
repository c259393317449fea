/*
 * A horizontal bar of three coupon tab buttons, each paired with a divider view that is shown only
 * for the selected tab. A click clears the tab recorded in lastButton, selects the clicked one and
 * reports its index through OnItemChangedListener. Selection only takes effect once a listener is
 * registered. Tags, itemList and dividerList share the same index order, so the three must stay in
 * step.
 */
package com.wb.gardenlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wb.gardenlife.R;

import java.util.ArrayList;
import java.util.List;

public class CouponBar extends LinearLayout implements View.OnClickListener {

	public interface OnItemChangedListener {

		void onItemChanged(int index);

	}

	/**
	 * These are the tag values stored on the buttons, and they double as indexes into itemList and
	 * dividerList.
	 */
	public final static int TAG_0 = 0;

	public final static int TAG_1 = 1;

	public final static int TAG_2 = 2;

	private List<View> itemList;

	private List<View> dividerList;

	private Context mContext;

	private OnItemChangedListener onItemChangedListener;

	/**
	 * -1 means no tab is selected; setNormalState skips it, so the first click has nothing to
	 * clear.
	 */
	private int lastButton = -1;

	public CouponBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CouponBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View convertView = inflater.inflate(R.layout.layout_coupon_bar, null);
		convertView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F));
		Button btn1 = (Button) convertView.findViewById(R.id.btn_coupon_one);
		Button btn2 = (Button) convertView.findViewById(R.id.btn_coupon_two);
		Button btn3 = (Button) convertView.findViewById(R.id.btn_coupon_three);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn1.setTag(TAG_0);
		btn2.setTag(TAG_1);
		btn3.setTag(TAG_2);
		itemList = new ArrayList<View>();
		itemList.add(btn1);
		itemList.add(btn2);
		itemList.add(btn3);
		dividerList = new ArrayList<View>();
		View divider1 = convertView.findViewById(R.id.item_one_divider);
		View divider2 = convertView.findViewById(R.id.item_two_divider);
		View divider3 = convertView.findViewById(R.id.item_three_divider);
		// Only the first divider starts visible, even though no button starts selected and
		// lastButton stays -1 until a selection is made.
		divider2.setVisibility(GONE);
		divider3.setVisibility(GONE);
		dividerList.add(divider1);
		dividerList.add(divider2);
		dividerList.add(divider3);
		addView(convertView);

	}

	@Override
	public void onClick(View v) {
		// init stores an Integer tag on each of the three buttons, which is why this cast holds
		// for clicks on them.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case TAG_0:
			setNormalState(lastButton);
			setSelectedState(tag);
			break;
		case TAG_1:
			setNormalState(lastButton);
			setSelectedState(tag);
			break;

		case TAG_2:
			setNormalState(lastButton);
			setSelectedState(tag);
			break;
		default:
			break;
		}

	}

	/**
	 * With no listener set, the call does nothing at all: nothing is selected and lastButton is
	 * not updated.
	 */
	public void setSelectedState(int index) {
		if (index != -1 && onItemChangedListener != null) {
			if (index > itemList.size()) {
				throw new RuntimeException(
						"the value of default bar item can not bigger than string array's length");
			}
			itemList.get(index).setSelected(true);
			dividerList.get(index).setVisibility(VISIBLE);
			onItemChangedListener.onItemChanged(index);
			lastButton = index;
		}
	}

	public void setNormalState(int index) {
		if (index != -1) {
			if (index > itemList.size()) {
				throw new RuntimeException(
						"the value of default bar item can not bigger than string array's length");
			}
			itemList.get(index).setSelected(false);
			dividerList.get(index).setVisibility(GONE);
		}
	}

	/**
	 * Clears only the selected flags. Dividers stay as they are and lastButton keeps its value, so
	 * the next click still hides that tab's divider.
	 */
	public void setAllNormalState() {
		for (int i = 0; i < itemList.size(); i++) {
			itemList.get(i).setSelected(false);
		}
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

}
