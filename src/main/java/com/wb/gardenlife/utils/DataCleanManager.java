package com.wb.gardenlife.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wb.gardenlife.Constants;

import java.io.File;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		size += getFolderSize(context.getExternalCacheDir());
		size += getFolderSize(imageCacheDir(context));
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
		deleteDir(imageCacheDir(context));
	}

	/**
	 * 图片缓存目录(BaseApplication.initImageLoader)，在存储卡上时；否则它就是应用的缓存目录，不再重复计算
	 */
	private static File imageCacheDir(Context context) {
		File dir = StorageUtils.getOwnCacheDirectory(context, Constants.IMAGE_CACHE_SDCARD_PATH);
		return dir.equals(context.getCacheDir()) ? null : dir;
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的全部内容，目录本身保留
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
				f.delete();
			}
		}
	}

	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format("%.2fKB", kb);
		}
		return String.format("%.2fMB", kb / 1024.0);
	}
}
