/*
 * Holds one specification value read from JSON; the constructor copies four string keys into
 * private fields, which plain getters and setters then expose.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class spec implements Serializable{
	private static final long serialVersionUID = -222054057448320732L;
	private String specid;
	private String specvalid;
	private String bname;
	private String sname;
	public String getSpecid() {
		return specid;
	}
	public void setSpecid(String specid) {
		this.specid = specid;
	}
	
	public String getSpecvalid() {
		return specvalid;
	}
	public void setSpecvalid(String specvalid) {
		this.specvalid = specvalid;
	}
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}

	 /**
	  * Reads specid, specvalid, bname and sname by key through JsonUtils; with no other
	  * constructor, every spec starts from a JSON object.
	  */
	 public spec(JSONObject obj) throws JSONException
		{
		 specid = JsonUtils.getJsonString(obj, "specid");
		 specvalid = JsonUtils.getJsonString(obj, "specvalid");
		 bname = JsonUtils.getJsonString(obj, "bname");
		 sname = JsonUtils.getJsonString(obj, "sname");
		}
}
