/*
 * Feeds a wheel from a list of provinces: the item count is the list size, and each position shows
 * that province's name.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;

import com.wb.gardenlife.model.entity.ProvinceModel;
import com.wb.gardenlife.ui.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 省份列表适配器，继承{@link AbstractWheelTextAdapter}，显示每项的省份名
 */
public class ProvinceAdapter extends AbstractWheelTextAdapter {

    /**
     * Public and kept by reference; getItemText and getItemsCount read it on every call, so
     * changes to the list show up there.
     */
    public List<ProvinceModel> mList;

    public ProvinceAdapter(Context context, List<ProvinceModel> list) {
        super(context);
        mList = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mList.get(index).getProvince();
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }
}
