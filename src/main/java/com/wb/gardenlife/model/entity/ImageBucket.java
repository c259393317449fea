package com.wb.gardenlife.model.entity;

import java.util.List;

/**
 * 图片信息表
 */
public class ImageBucket {
    // 图片数量
    public int count = 0;

    // 文件路径名
    public String bucketName;

    // 图片集合列表
    public List<ImageItem> imageList;

}
