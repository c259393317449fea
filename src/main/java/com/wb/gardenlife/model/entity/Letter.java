/*
 * One site message parsed from JSON, with subject, body and send time copied as strings and no
 * setters.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内消息
 */
public class Letter implements Serializable {

	private static final long serialVersionUID = 5712093366187416270L;
	private String subject;
	private String content;
	/**
	 * 发送时间，秒
	 */
	private String addtime;

	public Letter(JSONObject obj) throws JSONException {
		subject = JsonUtils.getJsonString(obj, "subject");
		content = JsonUtils.getJsonString(obj, "content");
		// Seconds as text; e.g. "60" becomes 60000 ms before use with Date.
		addtime = JsonUtils.getJsonString(obj, "addtime");
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}
