/*
 * Robolectric tests of the dashboard HomeActivity: the notice it loads, the banner height, the
 * city label and the entry buttons, and the double-back exit rule, each checked by the view,
 * intent or toast that results.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wb.gardenlife.ui.activity.BroadcastActivity;
import com.wb.gardenlife.ui.activity.HomeActivity;
import com.wb.gardenlife.ui.activity.MainActivity;
import com.wb.gardenlife.ui.activity.ShareListActivity;

import org.junit.Test;

public class HomeDashboardTest extends HomeTestBase {

	/** Job 2: notice, banner from the screen width, city label kept without a location, entries. */
	@Test
	public void dashboardShowsNoticeAndOpensItsEntries() {
		HomeActivity home = open(HomeActivity.class, null);
		TextView notice = (TextView) home.findViewById(R.id.tv_brodcast);
		waitFor(() -> notice.getText().toString().equals("公告：新店开张，全场满99减10，欢迎选购！"));
		int width = home.getResources().getDisplayMetrics().widthPixels;
		// The height is computed in integer math: a 480 px wide screen gives 480 * 437 = 209760,
		// and 209760 / 639 = 328 px.
		assertEquals(width * 437 / 639, home.findViewById(R.id.banner).getLayoutParams().height);
		assertEquals("定位中", ((TextView) home.findViewById(R.id.btn_city)).getText().toString());
		// Each pair is a button and the MainActivity tab index it must request.
		int[][] tabs = { { R.id.ll_1, 0 }, { R.id.ll_2, 2 }, { R.id.btn_right_img, 3 } };
		for (int[] tab : tabs) {
			click(home, tab[0]);
			assertEquals(tab[1], started(home, MainActivity.class).getIntExtra("index", -1));
		}
		click(home, R.id.ll_3);
		started(home, BroadcastActivity.class);
		click(home, R.id.ll_4);
		started(home, ShareListActivity.class);
	}

	/** A second back within 3 s exits; after that a back only warns again. */
	@Test
	public void backTwiceWithinThreeSecondsExits() {
		HomeActivity home = open(HomeActivity.class, null);
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit_by_back_again), toast());
		assertFalse(home.isFinishing());
		// 3100 ms lets the 3 s window from the first back run out, so the next back only warns;
		// the one after it falls inside the new window and finishes.
		idle(3100);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
