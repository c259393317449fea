/*
 * Copies the six prepay fields of a WeChat Pay order from a server JSON object into read-only
 * strings.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付下单信息，用来填写 PayReq
 */
public class WechatPayInfo implements Serializable {

	private static final long serialVersionUID = 8846613010237762953L;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	/**
	 * Kept as the string the server sent, with no number parsing.
	 */
	private String timestamp;
	/**
	 * Passed through unchanged; nothing here computes or checks it.
	 */
	private String sign;

	public WechatPayInfo(JSONObject obj) throws JSONException {
		appid = JsonUtils.getJsonString(obj, "appid");
		partnerid = JsonUtils.getJsonString(obj, "partnerid");
		prepayid = JsonUtils.getJsonString(obj, "prepayid");
		noncestr = JsonUtils.getJsonString(obj, "noncestr");
		timestamp = JsonUtils.getJsonString(obj, "timestamp");
		sign = JsonUtils.getJsonString(obj, "sign");
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
