/*
 * Parses a tracking reply into an ordered list of steps, each with the time and description text
 * of one stop. The list starts empty and stays empty when the data array is absent.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流跟踪信息（status "200"、message "ok" 的查询结果），data 为各个物流节点
 */
public class Delivery implements Serializable {

	private static final long serialVersionUID = -2958364072263153149L;

	/**
	 * 一个物流节点
	 */
	public static class Step implements Serializable {
		private static final long serialVersionUID = 6043816252197316045L;
		public String time;
		public String context;

		public Step(JSONObject obj) throws JSONException {
			time = JsonUtils.getJsonString(obj, "time");
			context = JsonUtils.getJsonString(obj, "context");
		}
	}

	/**
	 * Public and mutable; filled in array order, so index 0 is the first stop the server listed.
	 */
	public ArrayList<Step> data = new ArrayList<Step>();

	public Delivery(JSONObject obj) throws JSONException {
		JSONArray array = JsonUtils.getJsonArray(obj, "data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// A non-object element throws JSONException and stops the whole reply from
				// parsing.
				data.add(new Step(array.getJSONObject(i)));
			}
		}
	}
}
