/*
 * One local picture and its address after upload; the fields are public, and getPath picks the
 * file to show or send.
 */
package com.wb.gardenlife.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一张本地图片：相册里的图片有 imageId、缩略图和原图路径；拍照得到的只有 thumbnailPath（imageId 为 ""）。
 * url 是上传后服务器返回的地址。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 2470519736518207644L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public String url;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * 显示和上传用的文件路径：原图路径，没有时（拍照）用 thumbnailPath
	 */
	public String getPath() {
		// TextUtils.isEmpty treats null and "" the same, so an unset imagePath falls back to
		// thumbnailPath.
		return TextUtils.isEmpty(imagePath) ? thumbnailPath : imagePath;
	}
}
