/*
 * Stand-in for the outside pull-to-refresh library (PullToRefreshListView): a PullToRefreshBase
 * wrapping a ListView (id android.R.id.list) that is built from the same layout attributes. As in
 * the library, the loading text at the start is the ListView's first header, so item positions in
 * the ListView's own listeners are offset by one.
 */
package com.wb.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs, View header) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		// a hidden row still takes its height in a ListView: the frame around it shrinks to nothing
		FrameLayout frame = new FrameLayout(context);
		frame.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		list.addHeaderView(frame, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		// the first item at the top: the header row above it is empty unless a refresh runs
		return list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int childCount = list.getChildCount();
		if (childCount == 0) {
			return true;
		}
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(childCount - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
