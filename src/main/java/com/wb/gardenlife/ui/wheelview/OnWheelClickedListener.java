package com.wb.gardenlife.ui.wheelview;

/**
 * The clicked wheel comes with the index, so one listener can serve several wheels.
 */
public interface OnWheelClickedListener {
	
    /**
     *调用时，所点击的滚轮条目
     * @param wheel         被点击的滚轮
     * @param itemIndex     滚轮条目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
    
}
