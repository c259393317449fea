package com.wb.gardenlife.ui.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的适配器
 */
public interface WheelViewAdapter {

    /**
     * 获取条目的数目
     * @return 条目的数目
     */
    public int getItemsCount();

    /**
     * 在指定的索引处获取条目
     * @param index 条目的索引
     * @param convertView    可重用的旧视图，或null
     * @param parent 父视图
     * @return 索引中的滚轮项目
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个空条目
     * @param convertView    可重用的旧视图，或null
     * @param parent 父视图
     * @return 空条目视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个观察者来侦听数据更改。
     * @param observer  传入的观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销之前注册的数据更改观察者。
     * @param observer 传入的观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
