/*
 * Holds one carousel entry parsed from a JSON object: four strings copied as they are, plus
 * integer image dimensions.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播回调数据
 */
public class Banner implements Serializable{

    private static final long serialVersionUID = 6471326201400356631L;
    public Banner(JSONObject jsonObj) throws JSONException {
        name=JsonUtils.getJsonString(jsonObj, "name");
        link=JsonUtils.getJsonString(jsonObj, "link");
        linktype=JsonUtils.getJsonString(jsonObj, "linktype");
        pic=JsonUtils.getJsonString(jsonObj, "pic");
        // 0 is passed as the fallback for width and height, so a 0 here may mean the key was
        // absent rather than a real size.
        width =JsonUtils.getInt(jsonObj,"width",0);
        height =JsonUtils.getInt(jsonObj,"height",0);
    }
    /**
     * name标题
     */
    public String name;
    
    /**
     * link链接
     */
    public String link;
    
    /**
     * linktype链接类型
     */
    public String linktype;
    
    /**
     * pic图片地址
     */
    public String pic;

    public  int width;

    public  int height;
}
