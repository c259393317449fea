package com.wb.gardenlife.ui.wheelview;

/**
 * Text-only adapter. WheelViewAdapter supplies item views instead of strings.
 */
public interface WheelAdapter {
    /**
     * @return    项目数量
     */
    int getItemsCount();

    /**
     * 获取指定索引的项目文本
     * @param index  项目索引
     * @return  项目文本
     */
    public String getItem(int index);
    
    /** 
     * 项目的最大长度
     */
    public int getMaximumLength();
}
