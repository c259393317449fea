/*
 * Supplies area names to a wheel view. Index i shows getArea() of the i-th AreaModel. The list
 * reference is kept as given, so later changes to it show on the wheel's next read.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;

import com.wb.gardenlife.model.entity.AreaModel;
import com.wb.gardenlife.ui.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 地区列表适配器，继承{@link AbstractWheelTextAdapter}，
 * 覆盖{@link AbstractWheelTextAdapter#getItemText(int)} 和
 * {@link AbstractWheelTextAdapter#getItemsCount()}
 * 
 */
public class AreaAdapter extends AbstractWheelTextAdapter {
    private Context mContext;
    public List<AreaModel> mList;

    /**
     * Constructor
     */
    public AreaAdapter(Context context, List<AreaModel> list) {
        super(context);
        mList = list;
        mContext = context;
    }

    @Override
    protected CharSequence getItemText(int index) {
        AreaModel ads = mList.get(index);
        return ads.getArea();
    }

    @Override
    public int getItemsCount() {
        // mList must not be null; no null check is made here.
        return mList.size();
    }


}
