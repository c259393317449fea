/*
 * One shopping cart row parsed from JSON, with every server value kept as a string. It also holds
 * two local checkbox flags that the constructor leaves at 0. After parsing, only num, baoxian and
 * the flags can change. The spec list is built from the pro array only when that array has
 * entries.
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
 * 购物车条目。price 和 baoxian 以分为单位；baoxian 是整行（按数量）的保障费用。
 */
public class Cart implements Serializable {

	private static final long serialVersionUID = 3129470151964387215L;
	private String cartid;
	private String itemid;
	/**
	 * "10086" 表示组合购（itemid 即 mealid）
	 */
	private String typeid;
	private String productid;
	private String itemname;
	private String itemimg;
	/**
	 * Cents as text, e.g. "1999" for 19.99 yuan; parse it before doing arithmetic.
	 */
	private String price;
	private String num;
	private String baoxian;
	/**
	 * 规格，没有时为 null
	 */
	private List<spec> pro;
	/**
	 * 本地标记：1 为已勾选该行，0 为未勾选
	 */
	private int selectTag1;
	/**
	 * 本地标记：1 为已勾选保障服务，0 为未勾选
	 */
	private int selectTag2;

	/**
	 * A pro element that is not an object throws JSONException and aborts the whole row.
	 */
	public Cart(JSONObject obj) throws JSONException {
		cartid = JsonUtils.getJsonString(obj, "cartid");
		itemid = JsonUtils.getJsonString(obj, "itemid");
		typeid = JsonUtils.getJsonString(obj, "typeid");
		productid = JsonUtils.getJsonString(obj, "productid");
		itemname = JsonUtils.getJsonString(obj, "itemname");
		itemimg = JsonUtils.getJsonString(obj, "itemimg");
		price = JsonUtils.getJsonString(obj, "price");
		num = JsonUtils.getJsonString(obj, "num");
		baoxian = JsonUtils.getJsonString(obj, "baoxian");
		JSONArray array = JsonUtils.getJsonArray(obj, "pro");
		// A null or empty pro array both leave pro null, so callers test for null, not for an
		// empty list.
		if (array != null && array.length() > 0) {
			pro = new ArrayList<spec>();
			for (int i = 0; i < array.length(); i++) {
				pro.add(new spec(array.getJSONObject(i)));
			}
		}
	}

	public String getCartid() {
		return cartid;
	}

	public String getItemid() {
		return itemid;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getProductid() {
		return productid;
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

	public String getNum() {
		return num;
	}

	/**
	 * Quantity and the protection fee are the only server values writable after parsing.
	 */
	public void setNum(String num) {
		this.num = num;
	}

	public String getBaoxian() {
		return baoxian;
	}

	public void setBaoxian(String baoxian) {
		this.baoxian = baoxian;
	}

	public List<spec> getPro() {
		return pro;
	}

	/**
	 * 0 until set, since the constructor never touches either flag.
	 */
	public int getSelectTag1() {
		return selectTag1;
	}

	public void setSelectTag1(int selectTag1) {
		this.selectTag1 = selectTag1;
	}

	public int getSelectTag2() {
		return selectTag2;
	}

	public void setSelectTag2(int selectTag2) {
		this.selectTag2 = selectTag2;
	}
}
