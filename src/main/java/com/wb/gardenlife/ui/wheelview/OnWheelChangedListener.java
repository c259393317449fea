package com.wb.gardenlife.ui.wheelview;

/**
 * The wheel is passed along so one listener can serve several wheels.
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮的值发生变化时调用
     * @param oldValue 旧滚轮的值
     * @param newValue 新滚轮的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
