/*
 * Read-only record of one placeable product image, copying name, image address and price from JSON
 * as strings.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DIY 可摆放的商品图片
 */
public class DiyModel implements Serializable {

	private static final long serialVersionUID = -1480562240938675573L;
	private String itemname;
	private String itemimg;
	/**
	 * 价格，分（整数）
	 */
	private String price;

	public DiyModel(JSONObject obj) throws JSONException {
		itemname = JsonUtils.getJsonString(obj, "itemname");
		itemimg = JsonUtils.getJsonString(obj, "itemimg");
		// Cents as text, e.g. "2500" for 25.00 yuan.
		price = JsonUtils.getJsonString(obj, "price");
	}

	public String getItemname() {
		return itemname;
	}

	public String getItemimg() {
		return itemimg;
	}

	public String getPrice() {
		return price;
	}
}
