/*
 * Drives MainActivity to check its bottom tab bar. openTab builds the launch intent, opens the
 * activity and idles the main looper so the chosen tab's views are in place. One test follows
 * which tab button is selected and which tab's views are shown as the bar is clicked. The other
 * checks the two panels of the tab at index 2.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wb.gardenlife.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTabsTest extends HomeTestBase {

	/**
	 * A negative index leaves the extra out, so the activity picks its own default tab;
	 * indexChoosesTabAndBarSwitches ends by opening it with -1 and expecting the first button
	 * selected.
	 */
	static MainActivity openTab(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (index >= 0) {
			intent.putExtra("index", index);
		}
		MainActivity main = open(MainActivity.class, intent);
		// Gives posted work 100 ms of main-looper time before the caller looks at any view.
		idle(100);
		return main;
	}

	/** Job 2: the index chooses the tab, the bar switches tabs (each fragment shows alone). */
	@Test
	public void indexChoosesTabAndBarSwitches() {
		// Index 2 goes with the third button, so that tab's order view must be showing.
		MainActivity main = openTab(2);
		assertTrue(main.findViewById(R.id.btn_item_three).isSelected());
		assertTrue(main.findViewById(R.id.order).isShown());
		click(main, R.id.btn_item_two);
		ListView categories = (ListView) main.findViewById(R.id.listview);
		assertTrue(categories.isShown());
		assertFalse(main.findViewById(R.id.order).isShown());
		assertFalse(main.findViewById(R.id.btn_item_three).isSelected());
		// The category list fills later, so the test waits for its five rows before leaving the
		// tab.
		waitFor(() -> categories.getCount() == 5);
		click(main, R.id.btn_item_four);
		assertTrue(main.findViewById(R.id.btn_settings).isShown());
		assertFalse(categories.isShown());
		click(main, R.id.btn_item_three);
		assertTrue(main.findViewById(R.id.order).isShown());
		// no index: the home feed
		main = openTab(-1);
		assertTrue(main.findViewById(R.id.btn_item_one).isSelected());
		assertTrue(main.findViewById(R.id.pull_refresh_list).isShown());
	}

	/** Job 11: the gardener tab's buttons show one panel each; "order" only logs. */
	@Test
	public void gardenerPanelsToggle() {
		MainActivity main = openTab(2);
		// Paired arrays: index i of one and two holds the matching layout or text of the first and
		// second panel, so each loop checks both pairs.
		int[] one = { R.id.rl_1, R.id.tv_1 };
		int[] two = { R.id.rl_2, R.id.tv_2 };
		// The first button hides panel one and shows panel two; the second button reverses that.
		click(main, R.id.btn_1);
		for (int i = 0; i < 2; i++) {
			assertEquals(View.GONE, main.findViewById(one[i]).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(two[i]).getVisibility());
		}
		click(main, R.id.btn_2);
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, main.findViewById(one[i]).getVisibility());
			assertEquals(View.GONE, main.findViewById(two[i]).getVisibility());
		}
		// getNextStartedActivity returns null when nothing was started, so the order button must
		// not start a screen.
		click(main, R.id.order);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
