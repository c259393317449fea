/*
 * Drives the scan screen under Robolectric. The test builds the activity and fires surfaceCreated
 * on each callback of the preview view's fake holder. It then reads the private mCamera field by
 * reflection and checks that the preview runs on that holder and that clicking the light button
 * flips the flash mode. The light is clicked an odd number of times before pausing, so the pause
 * is checked from the lit state: the camera must be released and the label reset.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.wb.gardenlife.ui.activity.CaptureActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

public class CaptureTest extends AppTestBase {

	/** The scan screen previews on its surface; the light button toggles the torch, and leaving puts it out. */
	@Test
	public void previewsAndTogglesLight() throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity scan = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow
				.extract(scan.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
		// The fake holder's surface is reported as created by hand to each registered callback,
		// and this is what starts the camera preview checked below.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// mCamera is private, so it is read by reflection; renaming that field makes
		// getDeclaredField throw NoSuchFieldException and fail this test.
		Field field = CaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());

		TextView light = (TextView) scan.findViewById(R.id.btn_light);
		click(scan, R.id.btn_light);
		assertEquals("关灯", light.getText().toString());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		click(scan, R.id.btn_light);
		assertEquals("开灯", light.getText().toString());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		// The third click leaves the torch on, so the pause below shows that leaving resets both
		// the camera and the label from the lit state, not from off.
		click(scan, R.id.btn_light);
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals("开灯", light.getText().toString());
	}
}
