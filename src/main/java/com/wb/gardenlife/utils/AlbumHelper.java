package com.wb.gardenlife.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.wb.gardenlife.model.entity.ImageBucket;
import com.wb.gardenlife.model.entity.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册：按相册（bucket）分组的图片及其缩略图
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;

	// 相册 id -> 相册，读过一次后缓存
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * @param refresh true 时重新读取，否则读过一次后直接返回上次的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/** 图片 id -> 缩略图路径 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		Map<String, String> thumbnails = getThumbnails();
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String bucketId = cur.getString(2);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
