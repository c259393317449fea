/*
 * Fetches an image over HTTP, either straight into a file or as a Bitmap downsampled to fit a
 * given ImageView. Both overloads catch every exception, print it, and report failure through the
 * return value: false for the file overload, null for the Bitmap overload.
 */
package com.wb.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

	public static boolean downloadImgByUrl(String urlStr, File file) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Copies the response body in 512-byte chunks until read returns -1 at the end of the
			// stream.
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}

		}
		return false;
	}

	public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());
			// the bounds pass may read the whole picture before reset
			is.mark(Integer.MAX_VALUE);
			// Two decode passes run over one stream. The first, with inJustDecodeBounds set, only
			// fills opts with the picture's width and height. The second decodes the pixels after
			// reset rewinds the stream to the mark.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
			// The sample size is computed from the bounds just read and from the target view's
			// width and height.
			opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts,
					imageSize.width, imageSize.height);
			opts.inJustDecodeBounds = false;
			is.reset();
			Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
			conn.disconnect();
			return bm;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}

		}
		return null;
	}

}
