/*
 * Describes one purchasable specification of a product, parsed from JSON by copying fourteen
 * string keys, including key/value pairs for two specification dimensions. The no-argument
 * constructor leaves every field null. Neither constructor fills colorlist, so code that groups
 * sizes by colour must build it.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品规格
 */
public class GoodsSize implements Serializable {

    private static final long serialVersionUID = 4636669475153284131L;

    public GoodsSize() {
        super();
    }

    public GoodsSize(JSONObject jsonObj) throws JSONException {
        productid = JsonUtils.getJsonString(jsonObj, "productid");
        itemid = JsonUtils.getJsonString(jsonObj, "itemid");
        bn = JsonUtils.getJsonString(jsonObj, "bn");
        inventory = JsonUtils.getJsonString(jsonObj, "inventory");
        price = JsonUtils.getJsonString(jsonObj, "price");
        volume = JsonUtils.getJsonString(jsonObj, "volume");
        // The key strings keep their mixed casing, "keyId" and "valueId" beside "keyid2" and
        // "valueid2", and must match the JSON keys exactly to be read.
        keyId = JsonUtils.getJsonString(jsonObj, "keyId");
        key = JsonUtils.getJsonString(jsonObj, "key");
        keyid2 = JsonUtils.getJsonString(jsonObj, "keyid2");
        key2 = JsonUtils.getJsonString(jsonObj, "key2");
        value = JsonUtils.getJsonString(jsonObj, "value");
        valueId = JsonUtils.getJsonString(jsonObj, "valueId");
        value2 = JsonUtils.getJsonString(jsonObj, "value2");
        valueid2 = JsonUtils.getJsonString(jsonObj, "valueid2");

    }

    public String productid;// 产品ID
    public String itemid;// 商品ID
    public String bn;// 商品编码
    public String inventory;// 库存
    public String price;// 价格
    public String volume;// 销量
    public String keyId;
    public String key;
    public String keyid2;
    public String key2;
    public String value;
    public String valueId;
    public String value2;
    public String valueid2;
    /**
     * colorlist holds GoodsSize entries nested under this one, giving a two-level grouping once a
     * caller fills it.
     */
    public List<GoodsSize> colorlist;
}
