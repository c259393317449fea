/*
 * Tests the picture picker AlbumActivity against a ContentProvider that answers MediaStore queries
 * with six PNG files copied from the app's drawables. Media.install copies the files, registers
 * the provider and clears AlbumHelper's cached instance so the album reads this data; it must run
 * before the album opens. The test passes one picked item in through KEY_LIST, taps grid cells by
 * position through cell and tap, and reads the picks back from the result intent. item builds an
 * ImageItem with the same id and path that query gives for a picture.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.ImageItem;
import com.wb.gardenlife.ui.activity.AlbumActivity;
import com.wb.gardenlife.utils.AlbumHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AlbumTest extends AppTestBase {

	/** Up to five pictures: a sixth is refused until one is unticked; the picks come back in order. */
	@Test
	public void picksUpToFive() throws Exception {
		// Must run before the album opens, so that AlbumHelper reads this provider's rows.
		Media.install();
		ArrayList<ImageItem> before = new ArrayList<>();
		// Picture 5 (imageId "6") comes in already picked, so only four more picks fit.
		before.add(item(5));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class);
		intent.putExtra(AlbumActivity.KEY_LIST, before);
		AlbumActivity album = open(AlbumActivity.class, intent);
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		assertEquals(Media.FILES.length, grid.getCount());
		// Thumbnails load asynchronously; waiting on cell 0's drawable means the grid has drawn
		// its cells.
		waitFor(() -> ((ImageView) cell(album, 0).findViewById(R.id.image_view)).getDrawable() != null);
		// Cell 5 shows as ticked because its item was passed in KEY_LIST.
		assertTrue(cell(album, 5).findViewById(R.id.toggle_view).isSelected());

		// Taps on 0 to 3 reach five picks with the one passed in; the tap on 4 would be the sixth
		// and is refused, as the next two checks show.
		for (int i : new int[] { 0, 1, 2, 3, 4 }) {
			tap(album, i);
		}
		assertEquals("完成（5/5）", ((TextView) album.findViewById(R.id.btn_complete)).getText().toString());
		assertEquals(View.GONE, cell(album, 4).findViewById(R.id.choosedbt).getVisibility());
		// Unticking picture 1 frees a slot, so the tap on 4 now ticks it.
		tap(album, 1);
		tap(album, 4);
		assertEquals(View.VISIBLE, cell(album, 4).findViewById(R.id.choosedbt).getVisibility());

		click(album, R.id.btn_complete);
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		ArrayList<?> list = (ArrayList<?>) shadowOf(album).getResultIntent().getSerializableExtra(AlbumActivity.KEY_LIST);
		String[] ids = new String[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((ImageItem) list.get(i)).imageId;
		}
		// The picks keep their order: 6 passed in, then pictures 0, 2 and 3 as ids 1, 3 and 4,
		// then picture 4 as id 5; id 2 was unticked.
		assertEquals("[6, 1, 3, 4, 5]", java.util.Arrays.toString(ids));
		// Entry 1 is picture 0, whose path is its copy under target/media.
		assertEquals(Media.file(0).getPath(), ((ImageItem) list.get(1)).getPath());
	}

	static View cell(Activity album, int i) {
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		// getChildAt counts visible children only, so the position is offset by the first visible
		// one; for example, position 5 with first visible 2 is child 3.
		return grid.getChildAt(i - grid.getFirstVisiblePosition());
	}

	static void tap(Activity album, int i) {
		cell(album, i).findViewById(R.id.item).performClick();
	}

	/** The album's item for picture i, as AlbumHelper reads it. */
	static ImageItem item(int i) {
		ImageItem item = new ImageItem();
		// The id is the index plus one, matching the _ID that query gives each row.
		item.imageId = String.valueOf(i + 1);
		item.imagePath = Media.file(i).getPath();
		return item;
	}

	/** The phone's MediaStore: two buckets of small real pictures (copies of the app's own art). */
	public static class Media extends ContentProvider {
		/**
		 * Six names give the grid six cells; query puts indices 0 to 3 in bucket "1" and 4 and 5
		 * in bucket "2".
		 */
		static final String[] FILES = { "bg_share", "icon_add", "btn_camera_all", "icon_delete", "icon_share_comment",
				"plugin_camera_choosed" };

		static File file(int i) {
			// The path is relative to the working directory and made absolute, so it is the same
			// string that query returns.
			return new File("target/media", FILES[i] + ".png").getAbsoluteFile();
		}

		/** Registers the pictures and lets the album read them afresh. */
		static void install() throws Exception {
			for (int i = 0; i < FILES.length; i++) {
				file(i).getParentFile().mkdirs();
				// REPLACE_EXISTING lets install run again over copies left by an earlier run.
				Files.copy(new File("src/main/res/drawable", FILES[i] + ".png").toPath(), file(i).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
			// The provider is registered under the "media" authority, which MediaStore's URIs use.
			Robolectric.setupContentProvider(Media.class, "media");
			// Setting AlbumHelper's static instance to null by reflection makes the next use build
			// a new helper that queries afresh.
			Field helper = AlbumHelper.class.getDeclaredField("instance");
			helper.setAccessible(true);
			helper.set(null, null);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The thumbnail table gets one row, for picture 0; the image table gets one row per
			// file.
			boolean thumbs = uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
			for (int i = 0; i < (thumbs ? 1 : FILES.length); i++) {
				Map<String, Object> row = new HashMap<>();
				row.put(MediaStore.Images.Media._ID, i + 1);
				row.put(MediaStore.Images.Thumbnails.IMAGE_ID, i + 1);
				row.put(MediaStore.Images.Media.DATA, file(i).getPath());
				row.put(MediaStore.Images.Media.BUCKET_ID, i < 4 ? "1" : "2");
				row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, i < 4 ? "Camera" : "Garden");
				// Values follow the order of the requested projection; a column missing from the
				// row map gets null.
				Object[] values = new Object[projection.length];
				for (int k = 0; k < values.length; k++) {
					values[k] = row.get(projection[k]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Nothing needs setting up; true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only queries are answered: insert returns null, and delete and update return 0.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
