/*
 * Helpers for decoding images at reduced size: one finds the pixel box an ImageView will fill, the
 * other turns an image's decoded bounds and that box into a BitmapFactory sample factor.
 */
package com.wb.camera;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

public class ImageSizeUtil {

	/**
	 * Mutable width and height pair in pixels, filled by getImageViewSize.
	 */
	public static class ImageSize {
		public int width;
		public int height;
	}

	/**
	 * 图片要显示的大小：View 已布局时取它的宽高，否则取布局参数里的固定值，都没有时取屏幕宽高
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		// lp.width can be MATCH_PARENT (-1) or WRAP_CONTENT (-2); these negative values fall
		// through to the screen size below.
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = displayMetrics.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = displayMetrics.heightPixels;
		}
		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/**
	 * 按要求的宽高计算 inSampleSize：图片比要求大时取宽、高缩放比中较大的一个（四舍五入），否则为 1
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight) {
			// E.g. a 4000x3000 image for a 1080x1920 box: round(3.70) = 4 and round(1.56) = 2, so
			// 4. A zero request size makes the float ratio infinite, and Math.round then gives
			// Integer.MAX_VALUE.
			int widthRadio = Math.round(width * 1.0f / reqWidth);
			int heightRadio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(widthRadio, heightRadio);
		}
		return inSampleSize;
	}
}
