package com.wb.gardenlife.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 相册图片的加载和内存缓存：有缩略图时读缩略图，否则把原图缩小读入；在后台线程解码，
 * 回调总在主线程执行，params[0] 是原图路径。
 */
public class BitmapCache {

	/** 原图按这个边长缩小读入 (px) */
	private static final int THUMB_SIZE = 256;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapCache");
			t.setDaemon(true);
			return t;
		}
	});

	// 原图路径 -> 图片，最多占可用内存的 1/8
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		final Bitmap cached = CACHE.get(sourcePath);
		if (cached != null) {
			// 调用方在 displayBmp 之后才设置 tag，所以缓存命中也在下一轮主线程里回调
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.imageLoad(iv, cached, sourcePath);
				}
			});
			return;
		}
		// 复用的 View 先清掉上一张图
		iv.setImageBitmap(null);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(thumbPath, sourcePath);
				if (bitmap != null) {
					CACHE.put(sourcePath, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, bitmap, sourcePath);
					}
				});
			}
		});
	}

	private static Bitmap decode(String thumbPath, String sourcePath) {
		if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
			if (bitmap != null) {
				return bitmap;
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, opts);
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= THUMB_SIZE
				&& opts.outHeight / (opts.inSampleSize * 2) >= THUMB_SIZE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(sourcePath, opts);
	}
}
