package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wb.pulltorefresh.PullToRefreshListView;

import java.time.Duration;

/** Helpers of the home and browsing tests: list rows, pulls and the screen a tap started. */
public abstract class HomeTestBase extends AppTestBase {

	/** The row the list shows at position (headers included), as its adapter builds it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The activity that the given one started last: its class is checked, its intent returned. */
	public static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger drags the list down from its top (down = true) or up at its end, then lets go. */
	public static void pull(PullToRefreshListView view, boolean down) {
		ListView list = view.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 1);
		idle(100);
		float[] ys = down ? new float[] { 100, 150, 400, 400 } : new float[] { 400, 350, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		idle(50);
	}
}
