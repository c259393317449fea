/*
 * Posts a share from the feed with pictures from AlbumTest's installed media plus a camera shot,
 * then checks that the reloaded feed's first share holds the text and that its pictures, fetched
 * from the app host, match their sources byte for byte in order. Each child screen is opened from
 * the intent its parent started for a result, and that result is handed back by hand, since
 * nothing here finishes one screen into another.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.Share;
import com.wb.gardenlife.ui.activity.AlbumActivity;
import com.wb.gardenlife.ui.activity.ShareActivity;
import com.wb.gardenlife.ui.activity.ShareListActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SharePostTest extends AppTestBase {

	/**
	 * From the feed: four album pictures and a camera shot (the add button goes at five), one removed,
	 * each uploaded in turn, then the share; the feed reloads with the pictures in their order.
	 */
	@Test
	public void postsAlbumAndCameraPhotos() throws Exception {
		login();
		AlbumTest.Media.install();
		ShareListActivity feed = open(ShareListActivity.class, null);
		waitFor(() -> !feed.isLoading);
		click(feed, R.id.btn_right_text);
		IntentForResult compose = shadowOf(feed).getNextStartedActivityForResult();
		ShareActivity post = open(ShareActivity.class, compose.intent);
		click(post, R.id.btn_right_text);
		// Sending with no text is refused with a toast before any picture exists.
		assertEquals("请写下你的感受", toast());

		IntentForResult pick = choose(post, R.id.gallery);
		AlbumActivity album = open(AlbumActivity.class, pick.intent);
		// The tap order is the order the share keeps, which the final check relies on.
		for (int i : new int[] { 2, 0, 5, 1 }) {
			AlbumTest.tap(album, i);
		}
		click(album, R.id.btn_complete);
		// The album's result intent goes back to the share screen as if the album had closed.
		shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

		IntentForResult camera = choose(post, R.id.camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.copy(AlbumTest.Media.file(4).toPath(), shot.toPath());
		shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, post.findViewById(R.id.img5).getVisibility());
		// Four album pictures plus the shot fill img1 to img5, and at five pictures the add button
		// is hidden.
		assertEquals(View.GONE, post.findViewById(R.id.image_add).getVisibility());

		// Removing img2 drops media 0, so picks 2, 0, 5, 1 and shot 4 become 2, 5, 1, 4; with four
		// left, img5 hides and the add button returns.
		post.findViewById(R.id.img2).findViewById(R.id.image_delete).performClick();
		assertEquals(View.GONE, post.findViewById(R.id.img5).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.image_add).getVisibility());

		String text = "阳台新景" + System.nanoTime();
		((TextView) post.findViewById(R.id.content)).setText(text);
		click(post, R.id.btn_right_text);
		waitFor(post::isFinishing);
		assertEquals("分享成功", toast());
		// The feed only reloads when it gets the share screen's result code.
		shadowOf(feed).receiveResult(compose.intent, shadowOf(post).getResultCode(), null);
		waitFor(() -> !feed.isLoading && ShareListTest.shares(feed).get(0).content.equals(text));
		List<Share.Sub> pics = ShareListTest.shares(feed).get(0).sub;
		int[] expected = { 2, 5, 1, 4 };
		assertEquals(expected.length, pics.size());
		for (int i = 0; i < expected.length; i++) {
			// Each attachment path is fetched from the app host and compared byte for byte with
			// its source media file.
			try (InputStream in = new URL("http://app-host.example/" + pics.get(i).attachment_url).openStream()) {
				assertArrayEquals(Files.readAllBytes(AlbumTest.Media.file(expected[i]).toPath()), in.readAllBytes());
			}
		}
	}

	/** Opens the photo sheet from the add button and picks camera or gallery. */
	static IntentForResult choose(ShareActivity post, int id) {
		// The add button opens the photo sheet as the screen's dialog; the tapped entry starts the
		// camera or album for a result.
		click(post, R.id.image_add);
		post.getDialog().findViewById(id).performClick();
		return shadowOf(post).getNextStartedActivityForResult();
	}
}
