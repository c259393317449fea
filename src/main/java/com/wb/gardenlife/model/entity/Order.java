/*
 * Holds one order parsed from a JSON object: identifiers, times, fees, coupon, shipping and
 * receiver address, payment, tax and status flags. The constructor reads each scalar key as a
 * string through JsonUtils. It parses the nested "express_step_list" into a Delivery only when
 * that block reports success. Getters and setters expose every field. getStatus_CH turns the raw
 * status code into a Chinese label for display.
 */
package com.wb.gardenlife.model.entity;

import android.text.TextUtils;

import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable {
	/**
	 * Every scalar field, including the fees, times and yes/no flags, is kept as the raw string
	 * returned by JsonUtils.getJsonString; callers must do any numeric or date parsing themselves.
	 */
	private String tradeid;
	private String uid;
	private String uname;
	private String addtime;
	private String modified;
	private String endtime;
	private String status;
	private String totalfee;
	private String baoxian;
	private String postfee;
	private String itemfee;
	private String editfeetime;
	private String editfeememo;
	private String man;
	private String coupon;
	private String posttype;
	private String expresswayid;
	private String receiver_name;
	private String receiver_province;
	private String receiver_city;
	private String receiver_district;
	private String receiver_address;
	private String receiver_zip;
	private String receiver_link;
	private String send;
	private String sendtime;
	private String consign_time;
	private String memo;
	private String payment;
	private String outtradeid;
	private String paytime;
	private String istax;
	private String tax_company;
	private String isfinish;
	private String iscancel;
	private String isdel;
	private String out_id;
	private String pay_money;
	private String is_eval;
	private String company_name;
	private String express_no;
	/**
	 * The parsed logistics trace. It is null whenever the JSON has no trace text or the trace does
	 * not report status "200" with message "ok", so callers must check for null.
	 */
	private Delivery express_step_list;
	public String getTradeid() {
		return tradeid;
	}
	public void setTradeid(String tradeid) {
		this.tradeid = tradeid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Maps the status code through a chain of exact, case-sensitive comparisons; for example
	 * "WAIT_SEND" returns "待发货". Only the lowercase "refunding" matches the last case, and any
	 * unlisted code, such as "PAID", is returned unchanged. status must be non-null, because
	 * equals is called on it directly.
	 */
	public String getStatus_CH() {
		return status.equals("WAIT_PAY")?"等待支付":
			status.equals("WAIT_SEND")?"待发货":
				status.equals("WAIT_RECE")?"待收货":
					status.equals("WAIT_EVALUATE")?"待评价":
						status.equals("FINISH")?"已完成":
							status.equals("RETURNED")?"退换货":
								status.equals("CANCELED")?"已关闭":status.equals("refunding")?"退货单":status;
	}
	/**
	 * This replaces the raw code that getStatus_CH translates; a value outside the listed codes is
	 * shown as it is.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTotalfee() {
		return totalfee;
	}
	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}
	public String getBaoxian() {
		return baoxian;
	}
	public void setBaoxian(String baoxian) {
		this.baoxian = baoxian;
	}
	public String getPostfee() {
		return postfee;
	}
	public void setPostfee(String postfee) {
		this.postfee = postfee;
	}
	public String getItemfee() {
		return itemfee;
	}
	public void setItemfee(String itemfee) {
		this.itemfee = itemfee;
	}
	public String getEditfeetime() {
		return editfeetime;
	}
	public void setEditfeetime(String editfeetime) {
		this.editfeetime = editfeetime;
	}
	public String getEditfeememo() {
		return editfeememo;
	}
	public void setEditfeememo(String editfeememo) {
		this.editfeememo = editfeememo;
	}
	public String getMan() {
		return man;
	}
	public void setMan(String man) {
		this.man = man;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getPosttype() {
		return posttype;
	}
	public void setPosttype(String posttype) {
		this.posttype = posttype;
	}
	public String getExpresswayid() {
		return expresswayid;
	}
	public void setExpresswayid(String expresswayid) {
		this.expresswayid = expresswayid;
	}
	public String getReceiver_name() {
		return receiver_name;
	}
	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}
	public String getReceiver_province() {
		return receiver_province;
	}
	public void setReceiver_province(String receiver_province) {
		this.receiver_province = receiver_province;
	}
	public String getReceiver_city() {
		return receiver_city;
	}
	public void setReceiver_city(String receiver_city) {
		this.receiver_city = receiver_city;
	}
	public String getReceiver_district() {
		return receiver_district;
	}
	public void setReceiver_district(String receiver_district) {
		this.receiver_district = receiver_district;
	}
	public String getReceiver_address() {
		return receiver_address;
	}
	public void setReceiver_address(String receiver_address) {
		this.receiver_address = receiver_address;
	}
	public String getReceiver_zip() {
		return receiver_zip;
	}
	public void setReceiver_zip(String receiver_zip) {
		this.receiver_zip = receiver_zip;
	}
	public String getReceiver_link() {
		return receiver_link;
	}
	public void setReceiver_link(String receiver_link) {
		this.receiver_link = receiver_link;
	}
	public String getSend() {
		return send;
	}
	public void setSend(String send) {
		this.send = send;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public String getConsign_time() {
		return consign_time;
	}
	public void setConsign_time(String consign_time) {
		this.consign_time = consign_time;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getOuttradeid() {
		return outtradeid;
	}
	public void setOuttradeid(String outtradeid) {
		this.outtradeid = outtradeid;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getIstax() {
		return istax;
	}
	public void setIstax(String istax) {
		this.istax = istax;
	}
	public String getTax_company() {
		return tax_company;
	}
	public void setTax_company(String tax_company) {
		this.tax_company = tax_company;
	}
	public String getIsfinish() {
		return isfinish;
	}
	public void setIsfinish(String isfinish) {
		this.isfinish = isfinish;
	}
	public String getIscancel() {
		return iscancel;
	}
	public void setIscancel(String iscancel) {
		this.iscancel = iscancel;
	}
	public String getIsdel() {
		return isdel;
	}
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	public String getOut_id() {
		return out_id;
	}
	public void setOut_id(String out_id) {
		this.out_id = out_id;
	}
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public String getIs_eval() {
		return is_eval;
	}
	public void setIs_eval(String is_eval) {
		this.is_eval = is_eval;
	}

	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getExpress_no() {
		return express_no;
	}
	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}
	/**
	 * Returns whatever setSub last stored; the JSON constructor never fills this list.
	 */
	public ArrayList<SubOrder> getSub() {
		return sub;
	}
	public void setSub(ArrayList<SubOrder> sub) {
		this.sub = sub;
	}

	/**
	 * May return null; see the rules on the field.
	 */
	public Delivery getExpress_step_list() {
		return express_step_list;
	}

	public void setExpress_step_list(Delivery express_step_list) {
		this.express_step_list = express_step_list;
	}

	/**
	 * The sub-order list is not read from JSON; it stays null until setSub is called.
	 */
	private ArrayList<SubOrder> sub;

	/**
	 * Each key is read independently, so a missing key affects only its own field; the result
	 * depends on how JsonUtils.getJsonString treats absent keys. Only the nested trace step below
	 * can make the constructor throw.
	 */
	public Order(JSONObject object) throws JSONException {
		tradeid = JsonUtils.getJsonString(object, "tradeid");
		uid = JsonUtils.getJsonString(object, "uid");
		uname = JsonUtils.getJsonString(object, "uname");
		addtime = JsonUtils.getJsonString(object, "addtime");
		modified = JsonUtils.getJsonString(object, "modified");
		endtime = JsonUtils.getJsonString(object, "endtime");
		// This raw value drives getStatus_CH, so it must be non-null before that method is called.
		status = JsonUtils.getJsonString(object, "status");
		totalfee = JsonUtils.getJsonString(object, "totalfee");
		baoxian = JsonUtils.getJsonString(object, "baoxian");
		postfee = JsonUtils.getJsonString(object, "postfee");
		itemfee = JsonUtils.getJsonString(object, "itemfee");
		editfeetime = JsonUtils.getJsonString(object, "editfeetime");
		editfeememo = JsonUtils.getJsonString(object, "editfeememo");
		man = JsonUtils.getJsonString(object, "man");
		coupon = JsonUtils.getJsonString(object, "coupon");
		posttype = JsonUtils.getJsonString(object, "posttype");
		expresswayid = JsonUtils.getJsonString(object, "expresswayid");
		receiver_name = JsonUtils.getJsonString(object, "receiver_name");
		receiver_province = JsonUtils.getJsonString(object, "receiver_province");
		receiver_city = JsonUtils.getJsonString(object, "receiver_city");
		receiver_district = JsonUtils.getJsonString(object, "receiver_district");
		receiver_address = JsonUtils.getJsonString(object, "receiver_address");
		receiver_zip = JsonUtils.getJsonString(object, "receiver_zip");
		receiver_link = JsonUtils.getJsonString(object, "receiver_link");
		send = JsonUtils.getJsonString(object, "send");
		sendtime = JsonUtils.getJsonString(object, "sendtime");
		consign_time = JsonUtils.getJsonString(object, "consign_time");
		memo = JsonUtils.getJsonString(object, "memo");
		payment = JsonUtils.getJsonString(object, "payment");
		outtradeid = JsonUtils.getJsonString(object, "outtradeid");
		paytime = JsonUtils.getJsonString(object, "paytime");
		istax = JsonUtils.getJsonString(object, "istax");
		tax_company = JsonUtils.getJsonString(object, "tax_company");
		isfinish = JsonUtils.getJsonString(object, "isfinish");
		iscancel = JsonUtils.getJsonString(object, "iscancel");
		isdel = JsonUtils.getJsonString(object, "isdel");
		out_id = JsonUtils.getJsonString(object, "out_id");
		pay_money = JsonUtils.getJsonString(object, "pay_money");
		is_eval = JsonUtils.getJsonString(object, "is_eval");
		company_name = JsonUtils.getJsonString(object, "company_name");
		express_no = JsonUtils.getJsonString(object, "express_no");
		// The trace arrives as a string field, not a nested object, so it is read as text and
		// checked for emptiness first; an empty or absent value skips parsing entirely.
		if(!TextUtils.isEmpty(JsonUtils.getJsonString(object, "express_step_list"))) {
			LogUtil.d(JsonUtils.getJsonString(object, "express_step_list"));
			// Building a JSONObject from the text throws JSONException if the text is not valid
			// JSON, and that exception propagates out of the constructor.
			JSONObject o = new JSONObject(JsonUtils.getJsonString(object, "express_step_list"));
			String expStatu = JsonUtils.getJsonString(o, "status");
			String retMsg = JsonUtils.getJsonString(o, "message");
			// The constant-first equals calls stay valid even when the trace lacks "status" or
			// "message"; both must match exactly, e.g. status "200" with message "OK" still yields
			// null.
			if("200".equals(expStatu) && "ok".equals(retMsg)) {
				express_step_list = new Delivery(o);
			} else {
				// A trace that reports failure is discarded instead of being turned into a partial
				// Delivery.
				express_step_list = null;
			}
		} else {
			express_step_list = null;
		}
	}
}
