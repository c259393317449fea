/*
 * Holds one coupon as eight private strings, filled from a JSON object by the constructor and
 * exposed through paired getters and setters. Values are stored exactly as JsonUtils returns them.
 * No amount, date or flag is parsed here, so comparing deno against require, or checking endtime,
 * is left to the caller after parsing.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class Coupon implements Serializable {


    /**
     * 优惠券ID
     */
    private String couponid;
    /**
     * 用户id
     */
    private String uid;
    /**
     * 创建时间
     */
    private String addtime;
    /**
     * 到期时间
     */
    private String endtime;
    /**
     * 优惠券是否使用，1：未使用
     * 0则为已使用
     */
    private String isused;
    /**
     * 优惠券标题
     */
    private String subject;
    /**
     * 面值
     */
    private String deno;
    /**
     * 条件金额
     */
    private String require;

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * The returned value is the raw string, so a check for an unused coupon is a text comparison
     * against "1".
     */
    public String getIsused() {
        return isused;
    }

    public void setIsused(String isused) {
        this.isused = isused;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDeno() {
        return deno;
    }

    public void setDeno(String deno) {
        this.deno = deno;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    /**
     * Keys and field names match one for one. This is the only constructor, so every Coupon has
     * all eight fields assigned from the same JSON object.
     */
    public Coupon(JSONObject jsonObj) throws JSONException {

        couponid = JsonUtils.getJsonString(jsonObj, "couponid");
        uid = JsonUtils.getJsonString(jsonObj, "uid");
        addtime = JsonUtils.getJsonString(jsonObj, "addtime");
        endtime = JsonUtils.getJsonString(jsonObj, "endtime");
        isused = JsonUtils.getJsonString(jsonObj, "isused");
        subject = JsonUtils.getJsonString(jsonObj, "subject");
        deno = JsonUtils.getJsonString(jsonObj, "deno");
        require = JsonUtils.getJsonString(jsonObj, "require");
    }

}
