/*
 * Represents one favorited entry from a member's collection response. It holds either a single
 * product or a combination, chosen by "ispro".
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员收藏回调
 */
public class Collection implements Serializable {

    private static final long serialVersionUID = -4362841500856901143L;

    public Collection(JSONObject jsonObj) throws JSONException {
        itemid = JsonUtils.getJsonString(jsonObj, "itemid");
        uid = JsonUtils.getJsonString(jsonObj, "uid");
        addtime = JsonUtils.getJsonString(jsonObj, "addtime");
        ispro = JsonUtils.getJsonString(jsonObj, "ispro");
        type = JsonUtils.getJsonString(jsonObj, "type");
        // ispro must parse as an integer, and a non-numeric value throws NumberFormatException. 0
        // builds single from the first element of "product", and any other number builds sence
        // instead, so only one of the two is non-null. The "product" array needs at least one
        // element.
        if (Integer.parseInt(ispro) == 0) {
            JSONArray singles = JsonUtils.getJsonArray(jsonObj, "product");
            single = new Single(singles.getJSONObject(0));
        } else {
            JSONArray sences = JsonUtils.getJsonArray(jsonObj, "product");
            sence = new Sence(sences.getJSONObject(0));
        }
    }

    /**
     * itemid商品id
     */
    public String itemid;

    /**
     * uid用户id
     */
    public String uid;

    /**
     * addtime添加时间
     */
    public String addtime;

    /**
     * ispro 为0时是商品，否则是组合
     */
    public String ispro;

    /**
     * 0商品 1组合购
     */
    public String type;

    /**
     * 商品对象
     */
    public Single single;

    /**
     * 组合对象
     */
    public Sence sence;
}
