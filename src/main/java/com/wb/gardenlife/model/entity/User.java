/*
 * User profile parsed from JSON; name, sex and avatar path can be edited afterwards. Identity
 * rests on uid alone, so a re-fetched profile matches the old one in sets or as a map key.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 3412868923437561291L;
	private String uid;
	private String name;
	private String phone;
	// 0 保密 1 男 2 女
	private String sex;
	// 头像路径
	private String source_identity;

	public User(JSONObject obj) throws JSONException {
		this.uid = JsonUtils.getJsonString(obj, "uid");
		this.name = JsonUtils.getJsonString(obj, "name");
		this.phone = JsonUtils.getJsonString(obj, "phone");
		this.sex = JsonUtils.getJsonString(obj, "sex");
		this.source_identity = JsonUtils.getJsonString(obj, "source_identity");
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSource_identity() {
		return source_identity;
	}

	public void setSource_identity(String source_identity) {
		this.source_identity = source_identity;
	}

	@Override
	public boolean equals(Object o) {
		// Compares only uid; the other fields may differ between equal users.
		return o instanceof User && uid != null && uid.equals(((User) o).uid);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal users share the uid's hash, and a null uid hashes to 0.
		return uid == null ? 0 : uid.hashCode();
	}
}
