/*
 * Parses a combination-purchase detail response into one Detail and a list of Mealitem. The
 * constructor reads the "detail" object into Detail and each element of the "mealitem" array into
 * a Mealitem. Both nested types copy string keys of the same names without conversion. Both are
 * inner classes, so each instance references the enclosing GoodsZhInfo and is serialized with it.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合购商品详情
 */
public class GoodsZhInfo implements Serializable {

    private static final long serialVersionUID = 1502539537421890693L;

    public GoodsZhInfo(JSONObject jsonObj) throws JSONException {
        // Detail is built before the list, so an exception while parsing it aborts construction
        // before mealitem is assigned.
        detail = new Detail(JsonUtils.getJsonObj(jsonObj, "detail"));
        // As in Goods, the list exists even when "mealitem" is missing or empty, so it is never
        // null after construction.
        mealitem = new ArrayList<Mealitem>();
        JSONArray arrays = JsonUtils.getJsonArray(jsonObj, "mealitem");
        if (arrays != null && arrays.length() > 0) {
            for (int i = 0; i < arrays.length(); i++) {
                mealitem.add(new Mealitem(arrays.getJSONObject(i)));
            }
        }
    }

    public Detail detail;
    public ArrayList<Mealitem> mealitem;

    public class Mealitem implements Serializable {
        private static final long serialVersionUID = -6149873863109770065L;

        /**
         * Each Mealitem holds five strings copied from its array element, including a mealid read
         * under the same key that Detail reads.
         */
        public Mealitem(JSONObject json) throws JSONException {
            mealid = JsonUtils.getJsonString(json, "mealid");
            itemid = JsonUtils.getJsonString(json, "itemid");
            itemname = JsonUtils.getJsonString(json, "itemname");
            itemimg = JsonUtils.getJsonString(json, "itemimg");
            price = JsonUtils.getJsonString(json, "price");
        }

        public String mealid;
        public String itemid;
        public String itemname;
        public String itemimg;
        public String price;
    }

    public class Detail implements Serializable {

        private static final long serialVersionUID = 1758617070070384189L;

        /**
         * Detail copies fourteen keys as strings; oldprice, price, inventory, favors, imgwidth and
         * imgheight all stay unparsed, so any arithmetic or layout use needs conversion first.
         */
        public Detail(JSONObject json) throws JSONException {
            mealid = JsonUtils.getJsonString(json, "mealid");
            has_collect = JsonUtils.getJsonString(json, "has_collect");
            catid = JsonUtils.getJsonString(json, "catid");
            title = JsonUtils.getJsonString(json, "title");
            mealmark = JsonUtils.getJsonString(json, "mealmark");
            explain = JsonUtils.getJsonString(json, "explain");
            desc = JsonUtils.getJsonString(json, "desc");
            oldprice = JsonUtils.getJsonString(json, "oldprice");
            price = JsonUtils.getJsonString(json, "price");
            inventory = JsonUtils.getJsonString(json, "inventory");
            favors = JsonUtils.getJsonString(json, "favors");
            itemimg = JsonUtils.getJsonString(json, "itemimg");
            imgwidth = JsonUtils.getJsonString(json, "imgwidth");
            imgheight = JsonUtils.getJsonString(json, "imgheight");
        }

        public String mealid;
        public String has_collect;
        public String catid;
        public String title;
        public String mealmark;
        public String explain;
        public String desc;
        public String oldprice;
        public String price;
        public String inventory;
        public String favors;
        public String itemimg;
        public String imgwidth;
        public String imgheight;
    }
}
