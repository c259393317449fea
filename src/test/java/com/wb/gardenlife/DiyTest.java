/*
 * Covers the DIY screen in two ways. In the first, a product thumbnail is laid over a photo picked
 * from the album, dragged, merged and saved to the camera folder. In the second, a live shot is
 * taken with a registered back camera. The album case hands the album screen's result back by
 * hand, then decodes the saved PNG to check its size against the photo view and the pixels at and
 * away from the dragged place. The camera case fires the fake surface's created and changed
 * callbacks itself before the shutter is pressed.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wb.gardenlife.ui.activity.DiyActivity;
import com.wb.gardenlife.ui.activity.DiyAlbumActivity;
import com.wb.gardenlife.ui.activity.DiyPhotoActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;


public class DiyTest extends AppTestBase {

	/**
	 * A product laid over an album photo, moved by a drag, merged at its place and saved; a product
	 * tapped again is put away, and the next one shows.
	 */
	@Test
	public void mergesProductOverAlbumPhoto() throws Exception {
		AlbumTest.Media.install();
		DiyActivity diy = open(DiyActivity.class, null);
		ViewGroup thumbs = (ViewGroup) diy.findViewById(R.id.ll_pic);
		waitFor(() -> thumbs.getChildCount() == 4);
		ImageView overlay = (ImageView) diy.findViewById(R.id.img_diy);
		thumbs.getChildAt(0).findViewById(R.id.img).performClick();
		thumbs.getChildAt(0).findViewById(R.id.img).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		thumbs.getChildAt(1).findViewById(R.id.img).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		waitFor(() -> overlay.getDrawable() != null);

		click(diy, R.id.import_pic);
		// The album opens with the intent the DIY screen asked for, and its result intent is fed
		// back through receiveResult.
		IntentForResult pick = shadowOf(diy).getNextStartedActivityForResult();
		DiyAlbumActivity album = open(DiyAlbumActivity.class, pick.intent);
		AlbumTest.tap(album, 0);
		assertTrue(album.isFinishing());
		shadowOf(diy).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		ImageView photo = (ImageView) diy.findViewById(R.id.img_pic);
		waitFor(() -> photo.getDrawable() != null);

		drag(overlay, 100, 80);
		// The touch starts at (10, 10), so a move of (100, 80) must put the overlay's left and top
		// at exactly 100 and 80.
		waitFor(() -> overlay.getLeft() == 100 && overlay.getTop() == 80);
		click(diy, R.id.take_photo);
		DiyPhotoActivity merged = next(diy, DiyPhotoActivity.class);
		click(merged, R.id.btn_right_text);
		assertTrue(merged.isFinishing());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		// Exactly one file is expected, so any other image already in this folder would break the
		// count.
		assertEquals(1, saved.length);
		byte[] png = Files.readAllBytes(saved[0].toPath());
		Bitmap out = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The merged image has the photo view's size, so the pixel coordinates below match view
		// coordinates.
		assertEquals(photo.getWidth(), out.getWidth());
		assertEquals(photo.getHeight(), out.getHeight());
		// the product (the stand-in's plain picture) sits where it was dragged, not at the corner
		assertEquals(0xFF7CB342, out.getPixel(150, 120));
		assertNotEquals(0xFF7CB342, out.getPixel(50, 40));
	}

	/** The live camera: a product is needed first; the shot is saved and handed to the merge screen. */
	@Test
	public void cameraShotIsSavedAndHandedOn() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 is registered as back-facing with ShadowCamera before the screen opens.
		ShadowCamera.addCameraInfo(0, info);
		DiyActivity diy = open(DiyActivity.class, null);
		View preview = ((ViewGroup) diy.findViewById(R.id.container)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Created is fired before changed, and the size given is the preview view's own.
		holder.emitSurfaceChanged(0, preview.getWidth(), preview.getHeight());
		click(diy, R.id.take_photo);
		// Pressing the shutter before any product is chosen only shows a toast.
		assertEquals("请选择商品", toast());

		ViewGroup thumbs = (ViewGroup) diy.findViewById(R.id.ll_pic);
		waitFor(() -> thumbs.getChildCount() == 4);
		thumbs.getChildAt(2).findViewById(R.id.img).performClick();
		click(diy, R.id.take_photo);
		// One file under the test folder of the app's external files dir means the single press
		// saved one shot.
		File[] shots = new File(diy.getExternalFilesDir(null), "test").listFiles();
		assertEquals(1, shots.length);
		byte[] handed = shadowOf(diy).getNextStartedActivity().getByteArrayExtra("byte1");
		// The bytes passed on as byte1 must match the saved file byte for byte.
		assertArrayEquals(Files.readAllBytes(shots[0].toPath()), handed);
		assertTrue(diy.findViewById(R.id.take_photo).isClickable());
	}

	static void drag(View v, int dx, int dy) {
		// Down, move and up go straight to the view with the same zero times, and idling the main
		// looper afterwards runs whatever the drag posted.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
