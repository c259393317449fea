/*
 * Starts the app the way the launcher does. It checks the application class, resolves the
 * package's launch intent and asserts that it targets HomeActivity. It opens that activity with
 * the intent, waits until the notice text starts with its prefix, then requires the city button,
 * banner, right image button and four ll_ blocks to be shown.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.wb.gardenlife.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTestBase {

	/** The manifest's launcher intent opens the dashboard, which shows the server's notice. */
	@Test
	public void launcherOpensDashboardWithNotice() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof BaseApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = open(HomeActivity.class, launch);
		TextView notice = (TextView) home.findViewById(R.id.tv_brodcast);
		waitFor(() -> notice.getText().toString().startsWith("公告："));
		for (int id : new int[] { R.id.btn_city, R.id.banner, R.id.btn_right_img, R.id.ll_1, R.id.ll_2,
				R.id.ll_3, R.id.ll_4 }) {
			assertTrue(home.findViewById(id).isShown());
		}
	}
}
