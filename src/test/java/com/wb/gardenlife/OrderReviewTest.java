/*
 * Drives the review path end to end: an order put into WAIT_EVALUATE is found on tab 4 of the
 * orders screen through OrderDetailTest's helpers, its detail opens the review screen, the test
 * writes the picture that a camera app would, and the review and the order's new state are then
 * read back from the server with plain GETs.
 */
package com.wb.gardenlife;

import static com.wb.gardenlife.OrderDetailTest.detail;
import static com.wb.gardenlife.OrderDetailTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.wb.gardenlife.ui.activity.CommentCreateActivity;
import com.wb.gardenlife.ui.activity.OrderActivity;
import com.wb.gardenlife.ui.activity.TradeDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderReviewTest extends OrderTestBase {

	/** Job 36: stars, text, a camera photo and anonymity; the photo is uploaded with the review. */
	@Test
	public void reviewWithACameraPhoto() throws Exception {
		login();
		String tradeid = newOrder("WAIT_EVALUATE");
		OrderActivity orders = orders(4, tradeid);
		TradeDetailActivity detail = detail(orders, tradeid);
		click(detail, R.id.btn_eval_trade);
		CommentCreateActivity review = next(detail, CommentCreateActivity.class);
		View row = ((ViewGroup) review.findViewById(R.id.ll_coment)).getChildAt(0);
		// Confirming before any star is set is refused with the 请打分 toast, so nothing is sent yet.
		click(review, R.id.confirm);
		assertEquals("请打分", toast());

		((RatingBar) row.findViewById(R.id.ratingbar)).setRating(4);
		// The trade id makes the text unique, so this review can later be found among every review
		// of item 393.
		String words = "长得很好 " + tradeid;
		((EditText) row.findViewById(R.id.content)).setText(words);
		row.findViewById(R.id.image_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		// The photo sheet's camera entry starts a capture for a result; its EXTRA_OUTPUT path is
		// where the screen reads the picture from.
		Intent camera = shadowOf(review).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs(); // the camera app writes the picture
		// The file must exist before the result arrives, or the screen would have no picture to
		// show in img1.
		Files.copy(Paths.get("src/main/res/drawable/star_full.png"), photo.toPath());
		shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img1).getVisibility());
		click(review, R.id.checkBox);

		click(review, R.id.confirm);
		waitFor(review::isFinishing);
		assertEquals("评论成功", toast());
		// The words locate this review in the item's comment JSON, and the cut at the first }]
		// after them limits the checks to its own fields.
		String comments = http("http://api.example/api.php?model=index&action=api_get_comment&type=1&itemid=393&pageSize=50");
		String mine = comments.substring(comments.indexOf(words));
		mine = mine.substring(0, mine.indexOf("}]"));
		assertTrue(mine.contains("\"is_anonymous\":\"1\"") && mine.contains("upload/comment/"));
		// A posted review moves the order to FINISH on the server.
		assertTrue(http("http://api.example/admin/order?tradeid=" + tradeid).contains("\"status\":\"FINISH\""));
	}
}
