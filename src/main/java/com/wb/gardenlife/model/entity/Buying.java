/*
 * Describes one limited-time-sale item, filled in two steps. The constructor fills the product
 * fields from an item object, and setTop later fills the sale header fields from a separate
 * object. Both read the key "discountid", so the item's value lands in discountid and the header's
 * in discountid2.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时购回调数据
 */
public class Buying implements Serializable{

	private static final long serialVersionUID = 735787578637973725L;
  public Buying(JSONObject jsonObj) throws JSONException {
    discountid=JsonUtils.getJsonString(jsonObj, "discountid");
    itemid=JsonUtils.getJsonString(jsonObj, "itemid");
    discount=JsonUtils.getJsonString(jsonObj, "discount");
    limit=JsonUtils.getJsonString(jsonObj, "limit");
    itemname=JsonUtils.getJsonString(jsonObj, "itemname");
    mkprice=JsonUtils.getJsonString(jsonObj, "mkprice");
    itemimg=JsonUtils.getJsonString(jsonObj, "itemimg");
    price=JsonUtils.getJsonString(jsonObj, "price");
    // inventory is the only numeric field, and 0 is passed as its fallback.
    inventory=JsonUtils.getInt(jsonObj,"inventory",0);
  }

    public void setTop(JSONObject jsonObj) throws JSONException {
        discountid2=JsonUtils.getJsonString(jsonObj, "discountid");
        subject=JsonUtils.getJsonString(jsonObj, "subject");
        // Appending "000" scales the numeric string by a thousand, so "1600000000" becomes
        // "1600000000000"; endtime gets the same treatment.
        begintime=JsonUtils.getJsonString(jsonObj, "begintime")+"000";
        endtime=JsonUtils.getJsonString(jsonObj, "endtime")+"000";
        ispublish=JsonUtils.getJsonString(jsonObj, "ispublish");
    }
  /**
   * 限时抢购标题
   */
  public String subject;
  /**
   * 限时购id
   */
  public String discountid;
  /**
   * 开始时间
   */
  public String begintime;
  /**
   *  结束时间 
   */
  public String endtime;
  /**
   * 唯一值
   */
  public String discountid2;
  /**
   * 是否显示    0 表示不显示 1 表示显示
   */
  public String ispublish;
  /**
   * 商品id
   */
  public String itemid;
  /**
   * 折扣
   */
  public String discount;
  /**
   * 每人限购数
   */
  public String limit;
  /**
   * 商品名字
   */
  public String itemname;
  /**
   * 原价
   */
  public String mkprice;
  /**
   * 商品图片
   */
  public String itemimg;
  /**
   * 限时购价
   */
  public String price;
  /**
   * 商品库存 
   */
  public int inventory;
}
