package com.wb.gardenlife.ui.wheelview;

/**
 * Both calls carry the wheel, so one listener can track several wheels.
 */
public interface OnWheelScrollListener {
	
    /**
     * 调用滚轮滚动时调用
     * @param wheel 传入的滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 调用滚轮停止滚动时调用
     * @param wheel 传入的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
