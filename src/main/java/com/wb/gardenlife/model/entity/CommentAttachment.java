/*
 * Carries one attachment of an order comment. The JSON constructor copies nine keys of the same
 * names into private string fields. The getters and setters read and replace them one at a time,
 * with no validation or conversion.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评论附件
 */

public class CommentAttachment implements Serializable{

    /**
     * Each field name matches its JSON key exactly, but parsing is driven only by the key strings
     * in the constructor, so renaming a field does not change what is read.
     */
    private String comment_attachment_id;
    private String user_comment_id;
    private String attachment_url;
    private String uid;
    /**
     * create_on and create_timestamp are both stored as unparsed strings, so whatever format each
     * arrives in is passed through unchanged.
     */
    private String create_on;
    private String create_timestamp;
    private String is_show;
    /**
     * is_show and is_image are flags kept as the raw strings received, so any test on them is a
     * string comparison rather than a numeric one.
     */
    private String is_image;
    private String link_url;

    public String getComment_attachment_id() {
        return comment_attachment_id;
    }

    public void setComment_attachment_id(String comment_attachment_id) {
        this.comment_attachment_id = comment_attachment_id;
    }

    public String getUser_comment_id() {
        return user_comment_id;
    }

    public void setUser_comment_id(String user_comment_id) {
        this.user_comment_id = user_comment_id;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreate_on() {
        return create_on;
    }

    public void setCreate_on(String create_on) {
        this.create_on = create_on;
    }

    public String getCreate_timestamp() {
        return create_timestamp;
    }

    public void setCreate_timestamp(String create_timestamp) {
        this.create_timestamp = create_timestamp;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getIs_image() {
        return is_image;
    }

    public void setIs_image(String is_image) {
        this.is_image = is_image;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * There is no no-argument constructor, so every instance starts from a JSON object, and a
     * JSONException raised while reading it propagates to the caller.
     */
    public CommentAttachment(JSONObject jsonObj) throws JSONException {

        comment_attachment_id = JsonUtils.getJsonString(jsonObj, "comment_attachment_id");
        user_comment_id = JsonUtils.getJsonString(jsonObj, "user_comment_id");
        attachment_url = JsonUtils.getJsonString(jsonObj, "attachment_url");
        uid = JsonUtils.getJsonString(jsonObj, "uid");
        create_on = JsonUtils.getJsonString(jsonObj, "create_on");
        create_timestamp = JsonUtils.getJsonString(jsonObj, "create_timestamp");
        is_show = JsonUtils.getJsonString(jsonObj, "is_show");
        is_image = JsonUtils.getJsonString(jsonObj, "is_image");
        link_url = JsonUtils.getJsonString(jsonObj, "link_url");
    }



}
