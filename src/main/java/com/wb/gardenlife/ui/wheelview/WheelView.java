/*
 * A vertical picker built as a ViewGroup whose children are always the rows around currentItem.
 * rebuildItems recreates those rows from the adapter whenever the adapter, its data or the current
 * item changes. onMeasure sizes every row to one shared itemHeight, onLayout stacks the rows so
 * the middle one is centred, and dispatchDraw paints the highlight band and shifts the rows by
 * dragOffset. onTouchEvent turns drags, flings and taps into setCurrentItem calls, which clamp the
 * index and notify the change listeners.
 */
package com.wb.gardenlife.ui.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件。显示适配器的 {@link #VISIBLE_ITEMS} 行条目，中间一行是当前条目（底色高亮，其余行变淡）。
 * 上下拖动按整行移动当前条目（松手时超过半行算一行），快速滑动再多移几行；点击上面或下面的行即选中它。
 * 当前条目每变一次都通知 {@link OnWheelChangedListener}。
 */
public class WheelView extends ViewGroup {

	/** 可见行数（奇数，中间一行为当前条目） */
	private static final int VISIBLE_ITEMS = 5;
	/** 行高下限(dp) */
	private static final int MIN_ITEM_HEIGHT = 40;
	/** 快速滑动时按松手时的速度再滑这么久(秒)，按整行计 */
	private static final float FLING_SECONDS = 0.1f;
	/**
	 * Fill colour of the band behind the centre row; every other row is drawn at DIM_ALPHA.
	 */
	private static final int HIGHLIGHT_COLOR = 0x3332A050;
	private static final float DIM_ALPHA = 0.4f;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint highlightPaint = new Paint();
	private final int touchSlop;
	/**
	 * Speed in pixels per second above which a release counts as a fling.
	 */
	private final int minFlingVelocity;

	private VelocityTracker velocityTracker;
	private float downY;
	private float lastY;
	/** 拖动中尚不足一行的位移，绘制时条目跟着偏移 */
	private float dragOffset;
	private boolean dragging;

	/**
	 * Any change or invalidation of the adapter's data rebuilds the rows around the current item.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		// The minimum row height of 40 dp in pixels, for example 80 at density 2; onMeasure may
		// raise it to the tallest row.
		itemHeight = (int) (MIN_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		highlightPaint.setColor(HIGHLIGHT_COLOR);
	}

	/**
	 * 设置适配器并重新读取条目；当前索引超出新条目数时取最后一条
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		// The old adapter loses the observer before the new one gets it, so changes to a replaced
		// adapter no longer rebuild this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中 index（限制在条目范围内）。没有条目时无可选中，不做任何事。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Rows are rebuilt before the listeners run, so a listener calling getCurrentItem sees the
		// new value. A drag across several rows fires one call per row.
		rebuildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 以当前条目为中心重建可见的几行，条目范围外的行用空条目
	 */
	private void rebuildItems() {
		removeAllViews();
		int count = getItemsCount();
		// Clamps after the item count shrinks: current 7 with 5 items becomes 4, and with no items
		// it becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		if (viewAdapter != null) {
			for (int i = 0; i < VISIBLE_ITEMS; i++) {
				// The visible window runs from currentItem-2 to currentItem+2; for example,
				// current 0 with 3 items gives two empty rows above items 0, 1 and 2.
				int index = currentItem - VISIBLE_ITEMS / 2 + i;
				View row = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
						: viewAdapter.getEmptyItem(null, this);
				// A placeholder View keeps the child count at VISIBLE_ITEMS, so the positions from
				// onLayout stay aligned.
				if (row == null) {
					row = new View(getContext());
				}
				row.setAlpha(index == currentItem ? 1f : DIM_ALPHA);
				addView(row);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows may be as wide as the parent allows but no wider; their height is left open to
		// learn each row's natural height.
		int widthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = 0;
		// Reset to the minimum on each pass, so the row height can shrink again once taller rows
		// are gone.
		itemHeight = (int) (MIN_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthSpec, unspecified);
			width = Math.max(width, child.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
		}
		// The height asks for five rows, for example 5 × 80 = 400 px, resolved against the
		// parent's constraint; the second loop then forces every row to that width and height.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
		// 每行占满宽度、高度一致
		int rowWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int rowHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(rowWidth, rowHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 中间一行居中，其余行依次排在上下
		int top = (b - t - itemHeight) / 2 - VISIBLE_ITEMS / 2 * itemHeight;
		// Example: with height 400 and itemHeight 80, top = (400-80)/2 - 2*80 = 0, so the rows sit
		// at 0, 80, 160, 240 and 320, with the centre row at 160.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, top + i * itemHeight, r - l, top + (i + 1) * itemHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The same centre band as in onLayout; it is drawn before the rows and does not move with
		// dragOffset.
		int top = (getHeight() - itemHeight) / 2;
		canvas.drawRect(0, top, getWidth(), top + itemHeight, highlightPaint);
		canvas.save();
		// Only the rows shift during a drag, and the translation is undone after drawing.
		canvas.translate(0, dragOffset);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 触摸事件都由滚轮自己处理
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getItemsCount();
		// When the wheel is disabled or has no items, touches are not consumed.
		if (!isEnabled() || count == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			dragOffset = 0;
			dragging = false;
			// Stops scrolling parents from taking over the gesture.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within touchSlop still counts as a tap.
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				dragOffset += y - lastY;
				lastY = y;
				// 手指上移一整行，下一条成为当前条目；下移则上一条
				while (dragOffset <= -itemHeight && currentItem < count - 1) {
					// Each pass moves one row: with itemHeight 80, a finger moving up 170 px
					// leaves dragOffset at -170, which advances two items and leaves -10.
					dragOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				while (dragOffset >= itemHeight && currentItem > 0) {
					dragOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				// At either end the leftover offset is dropped, so the wheel cannot be pulled past
				// the first or last item.
				if ((currentItem == 0 && dragOffset > 0) || (currentItem == getItemsCount() - 1 && dragOffset < 0)) {
					dragOffset = 0;
				}
				invalidate();
			}
			break;
		// A tap selects by its distance from the centre: with height 400 and itemHeight 80, a tap
		// at y 350 gives round(150/80) = 2 rows down.
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragOffset += y - lastY;
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				// The leftover offset rounds to whole rows, so -50 with itemHeight 80 gives 1. A
				// fling adds velocity × 0.1 s in rows, truncated, so -2000 px/s adds 2.
				// setCurrentItem clamps the total to the valid range.
				int rows = Math.round(-dragOffset / itemHeight);
				if (Math.abs(velocity) > minFlingVelocity) {
					rows += (int) (-velocity * FLING_SECONDS / itemHeight);
				}
				// Cleared before setCurrentItem so the rebuilt rows are drawn with no offset.
				dragOffset = 0;
				setCurrentItem(currentItem + rows);
			} else {
				// 点击：选中被点的那一行
				setCurrentItem(currentItem + Math.round((y - getHeight() / 2f) / itemHeight));
			}
			// 继续做收尾
		case MotionEvent.ACTION_CANCEL:
			// Reached both on cancel and by falling through from ACTION_UP. The tracker is
			// recycled and set to null, so the next gesture obtains a fresh one.
			dragOffset = 0;
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			invalidate();
			break;
		}
		return true;
	}
}
