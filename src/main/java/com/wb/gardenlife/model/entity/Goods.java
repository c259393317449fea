/*
 * Parses a product-detail JSON object into flat string fields plus three lists. The constructor
 * copies each scalar key as a string, then builds itemimgs, descimg and product_list from the
 * "itemimgs", "descimg" and "product_list" arrays. Each element is wrapped in GoodsImg,
 * GoodsDescImg or GoodsSize. Numbers such as price, inventory and favors stay strings, so callers
 * must parse them. The two image types are inner classes, so each image object is tied to the
 * Goods that built it.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class Goods implements Serializable {

    private static final long serialVersionUID = 252284326830970922L;

    public Goods(JSONObject jsonObj) throws JSONException {
        // Every scalar is read with JsonUtils.getJsonString under a key identical to its field
        // name, so the field list doubles as the list of expected keys.
        itemid = JsonUtils.getJsonString(jsonObj, "itemid");

        itemname = JsonUtils.getJsonString(jsonObj, "itemname");
        bn = JsonUtils.getJsonString(jsonObj, "bn");
        price = JsonUtils.getJsonString(jsonObj, "price");
        mkprice = JsonUtils.getJsonString(jsonObj, "mkprice");
        baoxian = JsonUtils.getJsonString(jsonObj, "baoxian");
        itemimg = JsonUtils.getJsonString(jsonObj, "itemimg");
        inventory = JsonUtils.getJsonString(jsonObj, "inventory");
        comments = JsonUtils.getJsonString(jsonObj, "comments");
        favors = JsonUtils.getJsonString(jsonObj, "favors");
        typeid = JsonUtils.getJsonString(jsonObj, "typeid");
        brandid = JsonUtils.getJsonString(jsonObj, "brandid");
        point = JsonUtils.getJsonString(jsonObj, "point");
        created = JsonUtils.getJsonString(jsonObj, "created");
        modified = JsonUtils.getJsonString(jsonObj, "modified");
        view = JsonUtils.getJsonString(jsonObj, "view");
        volume = JsonUtils.getJsonString(jsonObj, "volume");
        status = JsonUtils.getJsonString(jsonObj, "status");
        order = JsonUtils.getJsonString(jsonObj, "order");
        outer = JsonUtils.getJsonString(jsonObj, "outer");
        outerid = JsonUtils.getJsonString(jsonObj, "outerid");
        isdel = JsonUtils.getJsonString(jsonObj, "isdel");
        pnotify = JsonUtils.getJsonString(jsonObj, "pnotify");
        comprice = JsonUtils.getJsonString(jsonObj, "comprice");
        wayid = JsonUtils.getJsonString(jsonObj, "wayid");
        has_collect = JsonUtils.getJsonString(jsonObj, "has_collect");
        order = JsonUtils.getJsonString(jsonObj, "order");
        // Each list is created before its array is read, so a missing or empty array leaves an
        // empty list rather than null, and callers can iterate without a null check.
        itemimgs = new ArrayList<GoodsImg>();

        JSONArray it_img = JsonUtils.getJsonArray(jsonObj, "itemimgs");
        if (it_img != null && it_img.length() > 0) {
            for (int i = 0; i < it_img.length(); i++) {
                // getJSONObject throws JSONException for a non-object element, which aborts the
                // whole constructor rather than skipping the entry.
                itemimgs.add(new GoodsImg(it_img.getJSONObject(i)));
            }
        }

        descimg = new ArrayList<GoodsDescImg>();
        JSONArray it_desc_img = JsonUtils.getJsonArray(jsonObj, "descimg");
        if (it_desc_img != null && it_desc_img.length() > 0) {
            for (int i = 0; i < it_desc_img.length(); i++) {
                descimg.add(new GoodsDescImg(it_desc_img.getJSONObject(i)));
            }
        }
        // Each product_list element is a full GoodsSize, whose colorlist is not set by its JSON
        // constructor.
        product_list = new ArrayList<GoodsSize>();
        JSONArray it_pro_list = JsonUtils.getJsonArray(jsonObj, "product_list");
        if (it_pro_list != null && it_pro_list.length() > 0) {
            for (int i = 0; i < it_pro_list.length(); i++) {
                product_list.add(new GoodsSize(it_pro_list.getJSONObject(i)));
            }
        }
    }

    /**
     * 商品id
     */
    public String itemid;
    /**
     * 商品名称
     */
    public String itemname;
    /**
     * bn
     */
    public String bn;
    /**
     * price价格
     */
    public String price;
    /**
     * mkprice市场价
     */
    public String mkprice;
    /**
     * baoxian保险费用
     */
    public String baoxian;
    /**
     * itemimg产品图片
     */
    public String itemimg;

    /**
     * 是否收藏
     */
    public String has_collect;

    /**
     * 对应产品的图片列表
     */
    public List<GoodsImg> itemimgs;

    /**
     * inventory库存
     */
    public String inventory;
    /**
     * comments评论数
     */
    public String comments;
    /**
     * 收藏数
     */
    public String favors;
    /**
     * 所属分类
     */
    public String typeid;
    /**
     * 品牌
     */
    public String brandid;
    /**
     * 所获积分
     */
    public String point;
    /**
     * 创建时间
     */
    public String created;
    /**
     * modified修改时间
     */
    public String modified;
    /**
     * 阅读数量
     */
    public String view;
    /**
     * 销售量
     */
    public String volume;
    /**
     * 产品状态
     */
    public String status;
    /**
     * 排序
     */
    public String order;
    /**
     * 外部产品
     */
    public String outer;
    /**
     * 外部产品id
     */
    public String outerid;
    /**
     * 是否删除
     */
    public String isdel;
    /**
     * 到状态通知  0为不通知
     */
    public String pnotify;
    /**
     * 其他价格
     */
    public String comprice;
    /**
     * 物流方式
     */
    public String wayid;
    /**
     * 商品描述图片
     */
    public List<GoodsDescImg> descimg;
    /**
     * 尺寸
     */
    public List<GoodsSize> product_list;

    /**
     * Being a non-static inner class, a GoodsImg keeps a reference to its enclosing Goods, so
     * serializing one also serializes that Goods.
     */
    public class GoodsImg implements Serializable {
        public GoodsImg(JSONObject jsonObj) throws JSONException {
            imgid = JsonUtils.getJsonString(jsonObj, "imgid");
            itemid = JsonUtils.getJsonString(jsonObj, "itemid");
            imgpath = JsonUtils.getJsonString(jsonObj, "imgpath");
            order = JsonUtils.getJsonString(jsonObj, "order");
        }

        private static final long serialVersionUID = 5011306497567686635L;
        /**
         * itemimg标识
         */
        public String imgid;
        /**
         * 商品id
         */
        public String itemid;
        /**
         * imgpath商品图片地址
         */
        public String imgpath;
        /**
         * order排序
         */
        public String order;
    }

    /**
     * width and height are kept as strings here, unlike Banner, which reads its dimensions as
     * ints, so layout code must parse them before use.
     */
    public class GoodsDescImg implements Serializable {
        public GoodsDescImg(JSONObject jsonObj) throws JSONException {
            url = JsonUtils.getJsonString(jsonObj, "url");
            width = JsonUtils.getJsonString(jsonObj, "width");
            height = JsonUtils.getJsonString(jsonObj, "height");
        }

        private static final long serialVersionUID = -5285323161367206193L;
        public String url;
        public String width;
        public String height;
    }
}
