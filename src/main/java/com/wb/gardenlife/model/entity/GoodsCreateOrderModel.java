/*
 * Mutable row for the order confirmation screen, filled through setters. Unlike Cart, price and
 * fee are doubles in yuan, not cent strings; a Cart price of "1999" corresponds to 19.99 here.
 */
package com.wb.gardenlife.model.entity;

import java.io.Serializable;

/**
 * 确认订单页的一行商品，由 OrderCreateActivity 从单品或组合购填写
 */
public class GoodsCreateOrderModel implements Serializable {

	private static final long serialVersionUID = -7319655023915710324L;
	/**
	 * 0 单品，1 组合购
	 */
	private int goods_type;
	private String goods_id;
	private String goods_name;
	private String goods_img;
	private int goods_num;
	/**
	 * 单价，元
	 */
	private double goods_price;
	/**
	 * 保障费用，元
	 */
	private double goods_baoxian;

	public void setGoods_type(int goods_type) {
		this.goods_type = goods_type;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		// A double holds yuan values such as 19.99 only approximately, so sums should be rounded
		// before display.
		this.goods_price = goods_price;
	}

	public void setGoods_baoxian(double goods_baoxian) {
		this.goods_baoxian = goods_baoxian;
	}
}
