/*
 * Serializable holder for one district's id and name, filled only through setters.
 */
package com.wb.gardenlife.model.entity;

import java.io.Serializable;

/**
 * 地区（区县），由 DBQueryUtils 从本地地区库填写
 */
public class AreaModel implements Serializable {

	/**
	 * Must stay the same for previously serialized copies to read back.
	 */
	private static final long serialVersionUID = 4471026396107482931L;
	private String area_id;
	private String area;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
