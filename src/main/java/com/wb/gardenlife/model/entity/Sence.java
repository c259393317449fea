/*
 * Holds one scene, meal or category entry, a flat set of public string fields plus integer width
 * and height, and can be filled in several ways. The JSON constructor reads every field except
 * name. The no-arg constructor leaves everything unset for use with the three setters, each of
 * which overwrites only the subset of fields that its JSON shape carries. setType fills all string
 * fields, setSence fills five, and setCat fills five strings plus the dimensions.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Sence implements Serializable {
	private static final long serialVersionUID = -198516306593341033L;

	/**
	 * Leaves the strings null and the dimensions 0, so callers fill the object through one of the
	 * setters.
	 */
	public Sence() {
	}

	public Sence(JSONObject obj) throws JSONException {
		mealid = JsonUtils.getJsonString(obj, "mealid");
		endtime = JsonUtils.getJsonString(obj, "endtime");
		itemimg = JsonUtils.getJsonString(obj, "itemimg");
		desc = JsonUtils.getJsonString(obj, "desc");
		favors = JsonUtils.getJsonString(obj, "favors");
		begintime = JsonUtils.getJsonString(obj, "begintime");
		// getInt with default 0 means a missing or unreadable size leaves a dimension of 0 rather
		// than failing.
		width = JsonUtils.getInt(obj, "width", 0);
		height = JsonUtils.getInt(obj, "height", 0);
		itemid = JsonUtils.getJsonString(obj, "itemid");
		mealmark = JsonUtils.getJsonString(obj, "mealmark");
		title = JsonUtils.getJsonString(obj, "title");
		price = JsonUtils.getJsonString(obj, "price");
		order = JsonUtils.getJsonString(obj, "order");
		itemname = JsonUtils.getJsonString(obj, "itemname");
		inventory = JsonUtils.getJsonString(obj, "inventory");
		ispublish = JsonUtils.getJsonString(obj, "ispublish");
		volume = JsonUtils.getJsonString(obj, "volume");
		explain = JsonUtils.getJsonString(obj, "explain");
		catid = JsonUtils.getJsonString(obj, "catid");
		oldprice = JsonUtils.getJsonString(obj, "oldprice");
	}
	/**
	 * Fields this setter does not touch keep their previous values, so reusing an instance mixes
	 * data from different entries.
	 */
	public void setSence(JSONObject obj) throws JSONException {
		mealid = JsonUtils.getJsonString(obj, "mealid");
		title = JsonUtils.getJsonString(obj, "title");
		itemimg = JsonUtils.getJsonString(obj, "itemimg");
		explain = JsonUtils.getJsonString(obj, "explain");
		favors = JsonUtils.getJsonString(obj, "favors");
	}
	/**
	 * Sets every string field, including name, but leaves width and height unchanged.
	 */
	public void setType(JSONObject obj) throws JSONException {
		name = JsonUtils.getJsonString(obj, "name");
		mealid = JsonUtils.getJsonString(obj, "mealid");
		catid = JsonUtils.getJsonString(obj, "catid");
		title = JsonUtils.getJsonString(obj, "title");
		mealmark = JsonUtils.getJsonString(obj, "mealmark");
		explain = JsonUtils.getJsonString(obj, "explain");
		desc = JsonUtils.getJsonString(obj, "desc");
		itemid = JsonUtils.getJsonString(obj, "itemid");
		itemname = JsonUtils.getJsonString(obj, "itemname");
		itemimg = JsonUtils.getJsonString(obj, "itemimg");
		begintime = JsonUtils.getJsonString(obj, "begintime");
		endtime = JsonUtils.getJsonString(obj, "endtime");
		oldprice = JsonUtils.getJsonString(obj, "oldprice");
		price = JsonUtils.getJsonString(obj, "price");
		inventory = JsonUtils.getJsonString(obj, "inventory");
		order = JsonUtils.getJsonString(obj, "order");
		favors = JsonUtils.getJsonString(obj, "favors");
		volume = JsonUtils.getJsonString(obj, "volume");
		ispublish = JsonUtils.getJsonString(obj, "ispublish");
	}
	/**
	 * This is the only setter that reads the dimensions, again defaulting each to 0 when absent.
	 */
	public void setCat(JSONObject obj) throws JSONException {
		mealid = JsonUtils.getJsonString(obj, "mealid");
		title = JsonUtils.getJsonString(obj, "title");
		itemimg = JsonUtils.getJsonString(obj, "itemimg");
		price = JsonUtils.getJsonString(obj, "price");
		favors = JsonUtils.getJsonString(obj, "favors");
		width = JsonUtils.getInt(obj, "width", 0);
		height = JsonUtils.getInt(obj, "height", 0);
	}
	public String name, mealid, endtime, itemimg, desc, favors, begintime,
			itemid, mealmark, title, price, order, itemname, inventory,
			ispublish, volume, explain, catid, oldprice;
	public int width, height;
}
