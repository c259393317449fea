/*
 * Feeds a wheel from a list of cities: the item count is the list size, and each position shows
 * that city's name.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;

import com.wb.gardenlife.model.entity.CityModel;
import com.wb.gardenlife.ui.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 城市列表适配器，继承{@link AbstractWheelTextAdapter}，显示每项的城市名
 */
public class CityAdapter extends AbstractWheelTextAdapter {

    /**
     * Public and kept by reference; getItemText and getItemsCount read it on every call, so
     * changes to the list show up there.
     */
    public List<CityModel> mList;

    public CityAdapter(Context context, List<CityModel> list) {
        super(context);
        mList = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mList.get(index).getCity();
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }
}
