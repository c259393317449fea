package com.wb.gardenlife.model.entity;

import java.io.Serializable;

/**
 * 城市，由 DBQueryUtils 从本地地区库填写
 */
public class CityModel implements Serializable {

	private static final long serialVersionUID = -8126310440757625126L;
	private String area_id;
	private String city;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
