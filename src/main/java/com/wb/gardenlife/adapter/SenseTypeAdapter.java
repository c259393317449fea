/*
 * Supplies a wheel picker with a fixed list of eight scene-type labels, where each wheel index
 * maps straight to the same index in data. The count comes from data.length. Each item view is
 * built by the base class and then given black text.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wb.gardenlife.R;
import com.wb.gardenlife.ui.wheelview.AbstractWheelTextAdapter;

/**
 * Text adapter for the WheelView listing the scene types
 */
public class SenseTypeAdapter extends AbstractWheelTextAdapter{

	public String[] data = {"客厅场景","阳台花园","餐厅花园","厨房花园","卧室花园","书房花园","卫浴花园","别墅花园"};
	public Context context;
	public SenseTypeAdapter(Context context) {
		// R.layout.text is the item layout, and setItemTextResource tells the base class which
		// child, R.id.data, receives the text.
		super(context, R.layout.text, 0);
		this.context = context;
        setItemTextResource(R.id.data);
    }
	
	@Override
	protected CharSequence getItemText(int index) {
		// The index must be below getItemsCount, or the array access throws.
		return data[index];
	}
	
	@Override
    public int getItemsCount() {
        return data.length;
    }
	
	@Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The base class builds the view and fills in its text. The lookup below then reaches that
        // same child by R.id.data, while the local named data hides the field.
        View view = super.getItem(index, convertView, parent);
        TextView data = (TextView) view.findViewById(R.id.data);
        data.setTextColor(context.getResources().getColor(R.color.black));
        return view;
	}
}
