/*
 * Serializable holder for one province's id and name, filled only through setters.
 */
package com.wb.gardenlife.model.entity;

import java.io.Serializable;

/**
 * 省份，由 DBQueryUtils 从本地地区库填写
 */
public class ProvinceModel implements Serializable {

	private static final long serialVersionUID = 1690372514469317602L;
	private String area_id;
	private String province;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
