/*
 * Application subclass that holds process-wide state. onCreate publishes the instance for static
 * access, reads the package version name, opens the app's private preferences, and installs the
 * crash handler with that version. It then configures the global image loader and tries to upload
 * any crash log left on external storage. The Volley request queue and the default display options
 * are built lazily on first use, so getDefaultDisplayImageOptions returns null until
 * getDisplayImageOptions has run once.
 */
package com.wb.gardenlife;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CrashAPI;
import com.wb.gardenlife.utils.CrashHandler;
import com.wb.gardenlife.utils.LogUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BaseApplication extends Application {

	private static BaseApplication instance;
	private RequestQueue mRequestQueue;
	private DisplayImageOptions mDisplayDefaultOptions;
	private SharedPreferences mPrefs;
	public static final String CHACHE_FILE = "garden_data";
	private String versionName;
	/**
	 * Sizes are in bytes: a 10 MB memory cache, a 50 MB disc cache and at most 100 cached files.
	 * Timeouts are in milliseconds: 5 s to connect and 30 s to read.
	 */
	private static final int MEMORY_CACHE_SIZE = 1024 * 1024 * 10;
	private static final int DISC_CACHE_SIZE = 1024 * 1024 * 50;
	private static final int DISC_CACHE_FILE_COUNT = 100;
	private static final int CONNECT_TIMEOUT = 5 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int MAX_IMG_WIDTH = 960;
	private static final int MAX_IMG_HEIGHT = 1600;

	public static BaseApplication getInst() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInst() works for every step below and for classes such as
		// GlobalCache that open preferences through it.
		instance = this;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, versionName stays null and is passed on as null to the crash
			// handler.
			e.printStackTrace();
		}
		mPrefs = getSharedPreferences(CHACHE_FILE, MODE_PRIVATE);
		CrashHandler.getInstance().init(this, versionName);// 崩溃日志保存
		initImageLoader();
		uploadLog();
	}

	/**
	 * Built on the first call and then reused, so uploadLog and every other caller share one
	 * queue.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		if (mDisplayDefaultOptions == null) {
			mDisplayDefaultOptions = new DisplayImageOptions.Builder()
					.displayer(new FadeInBitmapDisplayer(400))
					.showImageForEmptyUri(R.drawable.bg_default)
					.cacheInMemory().cacheOnDisc()
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		return mDisplayDefaultOptions;
	}

	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), Constants.IMAGE_CACHE_SDCARD_PATH);
		// Images are held in memory at no more than 960x1600. Three worker threads run below
		// normal priority, and the newest queued task runs first (LIFO). Disc files are named by
		// the MD5 of their URI and stored in the app's own cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(MAX_IMG_WIDTH, MAX_IMG_HEIGHT)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(MEMORY_CACHE_SIZE))
				.memoryCacheSize(MEMORY_CACHE_SIZE)
				.discCacheSize(DISC_CACHE_SIZE)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(DISC_CACHE_FILE_COUNT)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(
						DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, CONNECT_TIMEOUT,
						READ_TIMEOUT)).build();
		ImageLoader.getInstance().init(config);
	}

	public SharedPreferences getAppPreferences() {
		return mPrefs;
	}

	public final DisplayImageOptions getDefaultDisplayImageOptions() {
		return mDisplayDefaultOptions;
	}

	public void uploadLog() {
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ Constants.LOG_CACHE_SDCARD_PATH
				+ "/crash/crash.Log";
		File file = new File(filePath);
		if (file.exists()) {
			LogUtil.i("文件存在========");
			String line = "";
			String phone_type = "";
			String phone_ser = "";
			String app_version = "";
			String content = "";
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				int i = 0;
				while ((line = br.readLine()) != null) {
					LogUtil.i(line);
					if (i == 0) {
						phone_type = line;
					} else if (i == 1) {
						phone_ser = line;
					} else if (i == 2) {
						app_version = line;
					} else {
						content += line;
					}
					i++;
				}
				br.close();
				CrashAPI crashAPI = new CrashAPI(phone_type, phone_ser,
						content, app_version, new BasicResponse.RequestListener() {

							@Override
							public void onComplete(BasicResponse response) {
								// The log is deleted only inside the completion callback, so if
								// that callback never fires the file stays on disk for the next
								// launch.
								file.delete();
								LogUtil.i("上传结束===========");
							}
						});
				getRequestQueue().add(crashAPI);
			} catch (Exception e) {
				// Any read or queueing error is printed, and the file is kept.
				e.printStackTrace();
			}

		}
	}
}
