/*
 * Holds one product item read from JSON, with every value kept as a string except height and
 * width, which are read as ints with a default of 0. The JSON constructor fills all fields, while
 * the no-argument constructor leaves them empty so that setSingle or setCat can fill a smaller set
 * of keys later. Those two setters overwrite only the keys they name and leave every other field
 * as it was.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Single implements Serializable
{
    private static final long serialVersionUID = -25949824417959371L;
    public String itemid;
    public String itemname;
    public String itemimg;
    public String price;
    public String pnotify;
    public String bn;
    public String favors;
    public String wayid;
    public String outerid;
    public int height;
    public int width;
    public String brandid;
    public String order;
    public String isdel;
    public String typeid;
    public String created;
    public String status;
    public String comprice;
    public String modified;
    public String point;
    public String inventory;
    public String mkprice;
    public String outer;
    public String baoxian;
    public String comments;
    public String volume;     
    public String view;    
    /**
     * Leaves every String field null and height and width at 0 until a setter fills them.
     */
    public Single()
    {
        
    }
    /**
     * Reads all 27 declared fields by key; height and width go through getInt with 0 as the
     * default, the rest through getJsonString.
     */
    public Single(JSONObject obj) throws JSONException
    {
        this.itemid = JsonUtils.getJsonString(obj, "itemid");
        this.itemname = JsonUtils.getJsonString(obj, "itemname");
        this.itemimg = JsonUtils.getJsonString(obj, "itemimg");
        this.price = JsonUtils.getJsonString(obj, "price");
        this.favors = JsonUtils.getJsonString(obj, "favors"); 
        this.outerid = JsonUtils.getJsonString(obj, "outerid");
        this.brandid = JsonUtils.getJsonString(obj, "brandid");
        this.bn = JsonUtils.getJsonString(obj, "bn");
        this.pnotify = JsonUtils.getJsonString(obj, "pnotify");
        this.height = JsonUtils.getInt(obj, "height", 0);
        this.width = JsonUtils.getInt(obj, "width", 0);
        this.wayid = JsonUtils.getJsonString(obj, "wayid");
        this.order = JsonUtils.getJsonString(obj, "order");
        this.created = JsonUtils.getJsonString(obj, "created");
        this.typeid = JsonUtils.getJsonString(obj, "typeid");
        this.isdel = JsonUtils.getJsonString(obj, "isdel"); 
        this.status = JsonUtils.getJsonString(obj, "status");
        this.comprice = JsonUtils.getJsonString(obj, "comprice");
        this.modified = JsonUtils.getJsonString(obj, "modified");
        this.point = JsonUtils.getJsonString(obj, "point");
        this.mkprice = JsonUtils.getJsonString(obj, "mkprice");
        this.outer = JsonUtils.getJsonString(obj, "outer"); 
        this.inventory = JsonUtils.getJsonString(obj, "inventory");
        this.baoxian = JsonUtils.getJsonString(obj, "baoxian");
        this.volume = JsonUtils.getJsonString(obj, "volume");
        this.view = JsonUtils.getJsonString(obj, "view");
        this.comments = JsonUtils.getJsonString(obj, "comments"); 
    }
    /**
     * Refreshes only itemid, itemname, itemimg, price and favors; everything else keeps its
     * earlier value, so a reused Single can mix data from two JSON objects.
     */
    public void setSingle(JSONObject obj) throws JSONException
    {        
        this.itemid = JsonUtils.getJsonString(obj, "itemid");
        this.itemname = JsonUtils.getJsonString(obj, "itemname");
        this.itemimg = JsonUtils.getJsonString(obj, "itemimg");
        this.price = JsonUtils.getJsonString(obj, "price");
        this.favors = JsonUtils.getJsonString(obj, "favors"); 
    }
    /**
     * Same five fields as setSingle plus volume and bn.
     */
    public void setCat(JSONObject obj) throws JSONException
    {        
        this.itemid = JsonUtils.getJsonString(obj, "itemid");
        this.itemname = JsonUtils.getJsonString(obj, "itemname");
        this.itemimg = JsonUtils.getJsonString(obj, "itemimg");
        this.price = JsonUtils.getJsonString(obj, "price");
        this.favors = JsonUtils.getJsonString(obj, "favors"); 
        this.volume = JsonUtils.getJsonString(obj, "volume");
        this.bn = JsonUtils.getJsonString(obj, "bn");
    }
}
