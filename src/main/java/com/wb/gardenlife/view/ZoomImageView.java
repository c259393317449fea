package com.wb.gardenlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 可以用手指拖动、双指缩放的图片。拖动和缩放改的是它自己的布局参数（左、上外边距和宽高），
 * 所以 getLeft()/getTop()/getWidth()/getHeight() 就是它在父布局中的位置和大小。
 * 父布局需要用 MarginLayoutParams 并把它放在左上角（FrameLayout、RelativeLayout 的默认位置）。
 */
public class ZoomImageView extends ImageView {

	/** 缩放后的最小边长 (px) */
	private static final int MIN_SIZE = 40;

	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	/** 手指数变化后，下一次移动只记录位置，不拖动 */
	private boolean mResetDrag;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
				int width = lp.width >= 0 ? lp.width : getWidth();
				int height = lp.height >= 0 ? lp.height : getHeight();
				int newWidth = Math.round(width * detector.getScaleFactor());
				int newHeight = Math.round(height * detector.getScaleFactor());
				if (Math.min(newWidth, newHeight) >= MIN_SIZE) {
					// 以中心为基准缩放
					lp.leftMargin -= (newWidth - width) / 2;
					lp.topMargin -= (newHeight - height) / 2;
					lp.width = newWidth;
					lp.height = newHeight;
					setLayoutParams(lp);
				}
				return true;
			}
		});
	}

	/**
	 * 设置宽高 (px)，左上角位置不变
	 */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			mResetDrag = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mResetDrag = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mResetDrag || mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
				mResetDrag = false;
				mLastX = event.getRawX();
				mLastY = event.getRawY();
			} else {
				// 只记下已移动的整像素，不足 1 像素的部分留到下次
				int dx = Math.round(event.getRawX() - mLastX);
				int dy = Math.round(event.getRawY() - mLastY);
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
				lp.leftMargin += dx;
				lp.topMargin += dy;
				setLayoutParams(lp);
				mLastX += dx;
				mLastY += dy;
			}
			break;
		}
		return true;
	}
}
