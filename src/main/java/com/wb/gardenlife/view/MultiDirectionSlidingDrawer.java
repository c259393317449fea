package com.wb.gardenlife.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.wb.gardenlife.R;

/**
 * 可从四个方向拉出的抽屉。handle 和 content 是它的两个直接子 View（用 app:handle、app:content 指定）。
 * direction 是抽屉打开的方向：topToBottom 时关闭的 handle 在顶部，打开后 content 从上往下盖住下面的区域，
 * handle 紧贴在 content 下边；其余方向同理。topOffset 是打开后 handle 与抽屉伸向的那条边之间留下的距离，
 * bottomOffset 是关闭时 handle 再往外移出的距离。关闭时 content 不可见。
 * allowSingleTap 时点击 handle 打开或关闭，animateOnClick 决定这时是否带动画。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/** 与 attrs.xml 中 direction 的 enum 值一致 */
	private static final int DIRECTION_TOP_TO_BOTTOM = 0;
	private static final int DIRECTION_BOTTOM_TO_TOP = 1;
	private static final int DIRECTION_LEFT_TO_RIGHT = 2;
	private static final int DIRECTION_RIGHT_TO_LEFT = 3;

	private static final long ANIM_DURATION = 300;

	private final int mHandleId;
	private final int mContentId;
	private final boolean mVertical;
	/** 从顶部或左边拉出 */
	private final boolean mFromStart;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;
	private final int mBottomOffset;
	private final int mTopOffset;

	private View mHandle;
	private View mContent;
	private boolean mOpened;
	/** 0 为打开，1 为关闭 */
	private float mClosedFraction = 1;
	private ValueAnimator mAnimator;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_TOP_TO_BOTTOM);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		a.recycle();
		mVertical = direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_BOTTOM_TO_TOP;
		mFromStart = direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_LEFT_TO_RIGHT;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs app:handle and app:content children");
		}
		mContent.setVisibility(View.INVISIBLE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mAllowSingleTap) {
					return;
				}
				if (mAnimateOnClick) {
					if (mOpened) {
						animateClose();
					} else {
						animateOpen();
					}
				} else {
					moveTo(!mOpened);
				}
			}
		});
	}

	public void animateOpen() {
		animateTo(true);
	}

	public void animateClose() {
		animateTo(false);
	}

	private void animateTo(boolean open) {
		ValueAnimator running = mAnimator;
		mAnimator = null;
		if (running != null) {
			running.cancel();
		}
		mOpened = open;
		mContent.setVisibility(View.VISIBLE);
		mAnimator = ValueAnimator.ofFloat(mClosedFraction, open ? 0 : 1);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mClosedFraction = (Float) animation.getAnimatedValue();
				updatePositions();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator == animation) {
					mAnimator = null;
					moveTo(mOpened);
				}
			}
		});
		mAnimator.start();
	}

	/** 不带动画直接打开或关闭 */
	private void moveTo(boolean open) {
		mOpened = open;
		mClosedFraction = open ? 0 : 1;
		mContent.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		updatePositions();
	}

	/** 按 mClosedFraction 把 handle 和 content 从打开位置移向关闭位置 */
	private void updatePositions() {
		int length = mVertical ? getHeight() : getWidth();
		int handleLength = mVertical ? mHandle.getHeight() : mHandle.getWidth();
		float move = mClosedFraction * (length - handleLength + mBottomOffset - mTopOffset);
		if (mFromStart) {
			move = -move;
		}
		if (mVertical) {
			mHandle.setTranslationY(move);
			mContent.setTranslationY(move);
		} else {
			mHandle.setTranslationX(move);
			mContent.setTranslationX(move);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			int contentHeight = height - mHandle.getMeasuredHeight() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(contentHeight, 0), MeasureSpec.EXACTLY));
		} else {
			int contentWidth = width - mHandle.getMeasuredWidth() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/** 按打开状态摆放：content 贴着抽屉拉出的那条边，handle 紧跟在 content 后并在另一方向居中 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int hw = mHandle.getMeasuredWidth();
		int hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth();
		int ch = mContent.getMeasuredHeight();
		if (mVertical) {
			int handleLeft = (width - hw) / 2;
			if (mFromStart) {
				mContent.layout(0, 0, cw, ch);
				mHandle.layout(handleLeft, ch, handleLeft + hw, ch + hh);
			} else {
				mHandle.layout(handleLeft, mTopOffset, handleLeft + hw, mTopOffset + hh);
				mContent.layout(0, mTopOffset + hh, cw, mTopOffset + hh + ch);
			}
		} else {
			int handleTop = (height - hh) / 2;
			if (mFromStart) {
				mContent.layout(0, 0, cw, ch);
				mHandle.layout(cw, handleTop, cw + hw, handleTop + hh);
			} else {
				mHandle.layout(mTopOffset, handleTop, mTopOffset + hw, handleTop + hh);
				mContent.layout(mTopOffset + hw, 0, mTopOffset + hw + cw, ch);
			}
		}
		updatePositions();
	}
}
