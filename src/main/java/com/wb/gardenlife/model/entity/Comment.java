/*
 * One product review parsed from JSON. Text fields are copied as strings; the attachment array,
 * when present, becomes a list in server order.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = -6203746617381549402L;
	/**
	 * "1" 为匿名评论
	 */
	private String is_anonymous;
	private String name;
	private String headimg;
	private String content;
	/**
	 * 评论时间，秒
	 */
	private String addtime;
	/**
	 * 评分 1-5
	 */
	private String score;
	/**
	 * 评论图片，没有该字段时为 null
	 */
	private List<CommentAttachment> attachment;

	public Comment(JSONObject obj) throws JSONException {
		is_anonymous = JsonUtils.getJsonString(obj, "is_anonymous");
		name = JsonUtils.getJsonString(obj, "name");
		headimg = JsonUtils.getJsonString(obj, "headimg");
		content = JsonUtils.getJsonString(obj, "content");
		// Seconds as text; e.g. "60" becomes 60000 ms before use with Date.
		addtime = JsonUtils.getJsonString(obj, "addtime");
		score = JsonUtils.getJsonString(obj, "score");
		JSONArray array = JsonUtils.getJsonArray(obj, "attachment");
		// A present but empty array gives an empty list; only a null array leaves attachment null.
		if (array != null) {
			attachment = new ArrayList<CommentAttachment>();
			for (int i = 0; i < array.length(); i++) {
				attachment.add(new CommentAttachment(array.getJSONObject(i)));
			}
		}
	}

	public String getIs_anonymous() {
		return is_anonymous;
	}

	public String getName() {
		return name;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getScore() {
		return score;
	}

	public List<CommentAttachment> getAttachment() {
		return attachment;
	}
}
