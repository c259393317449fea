/*
 * Models one line of an order. The constructor reads the private fields from JSON, and plain
 * getters and setters reach them; the public fields are never set by the constructor and are
 * filled by callers. getStatus_CH turns the status code into a Chinese label, getType classifies
 * the line by mealid, and getSelectList lazily supplies the list of chosen images. Both status and
 * mealid are compared with equals, so getStatus_CH needs status set by a caller first and getType
 * needs a non-null mealid.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubOrder implements Serializable
{
    /**
     * Pairs the two picture addresses localUrl and netUrl; both start null and nothing in this
     * class sets them.
     */
    public class Picture implements Serializable
    {
        private static final long serialVersionUID = 8659277818959034342L;
        public String localUrl;
        public String netUrl;
    }
    private String orderid;
    private String tradeid;
    private String uid;
    private String uname;
    private String ibn;
    private String itemid;
    private String itemname;
    private String itemimg;
    private String pbn;
    private String productid;
    /**
     * Quantities and money stay as the JSON strings; nothing here parses them.
     */
    private String num;
    private String price;
    private String baoxian;
    private String discount;
    private String tuan;
    private String mealtitle;
    private String addtime;
    private String applied;
    private String isdel;
    private String mealid;
    public ArrayList<ImageItem> selectList;
    public String picurl;
    /**
     * Separate from getType, which derives its value from mealid and never reads this field.
     */
    public String type;
    public int realPosition;
    public String status;
    public String totalfee;  
    public int totalnum;    
    /**
     * Starts as an empty string rather than null.
     */
    public String content ="";
    private ArrayList<Picture> attachments = new ArrayList<Picture>();
    public float score;
    /**
     * Compares status with eight exact codes and returns the matching Chinese label; the match is
     * case sensitive, with refunding in lower case, and any other code, for example PAID, is
     * returned unchanged.
     */
    public String getStatus_CH()
    {
        return status.equals("WAIT_PAY")? "等待支付":(
                status.equals("WAIT_SEND")? "待发货":( 
                status.equals("WAIT_RECE")? "待收货":( 
                status.equals("WAIT_EVALUATE")? "待评价":(
                status.equals("FINISH")? "已完成":(
                status.equals("RETURNED")? "退换货":(
                status.equals("CANCELED")? "已关闭":(
                status.equals("refunding")? "退货单":status)))))));
    }
    /**
     * Fills only the twenty private String fields from JSON; status, totals, score and the other
     * public fields keep their defaults until a caller sets them.
     */
    public SubOrder(JSONObject object) throws JSONException
    {
        this.orderid = JsonUtils.getJsonString(object, "orderid");
        this.tradeid = JsonUtils.getJsonString(object, "tradeid");
        this.uid = JsonUtils.getJsonString(object, "uid");
        this.uname = JsonUtils.getJsonString(object, "uname");
        this.ibn = JsonUtils.getJsonString(object, "ibn");
        this.itemid = JsonUtils.getJsonString(object, "itemid");
        this.itemname = JsonUtils.getJsonString(object, "itemname");
        this.itemimg = JsonUtils.getJsonString(object, "itemimg");
        this.pbn = JsonUtils.getJsonString(object, "pbn");
        this.productid = JsonUtils.getJsonString(object, "productid");    
        this.num = JsonUtils.getJsonString(object, "num");
        this.price = JsonUtils.getJsonString(object, "price");
        this.baoxian = JsonUtils.getJsonString(object, "baoxian");
        this.discount = JsonUtils.getJsonString(object, "discount");
        this.tuan = JsonUtils.getJsonString(object, "tuan");
        this.mealtitle = JsonUtils.getJsonString(object, "mealtitle");
        this.addtime = JsonUtils.getJsonString(object, "addtime");
        this.applied = JsonUtils.getJsonString(object, "applied");
        this.isdel = JsonUtils.getJsonString(object, "isdel");
        this.mealid = JsonUtils.getJsonString(object, "mealid");
    }
    public String getOrderid()
    {
        return orderid;
    }
    public void setOrderid(String orderid)
    {
        this.orderid = orderid;
    }
    public String getTradeid()
    {
        return tradeid;
    }
    public void setTradeid(String tradeid)
    {
        this.tradeid = tradeid;
    }
    public String getUid()
    {
        return uid;
    }
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    public String getUname()
    {
        return uname;
    }
    public void setUname(String uname)
    {
        this.uname = uname;
    }
    public String getIbn()
    {
        return ibn;
    }
    public void setIbn(String ibn)
    {
        this.ibn = ibn;
    }
    public String getItemid()
    {
        return itemid;
    }
    public void setItemid(String itemid)
    {
        this.itemid = itemid;
    }
    public String getItemname()
    {
        return itemname;
    }
    public void setItemname(String itemname)
    {
        this.itemname = itemname;
    }
    public String getItemimg()
    {
        return itemimg;
    }
    public void setItemimg(String itemimg)
    {
        this.itemimg = itemimg;
    }
    public String getPbn()
    {
        return pbn;
    }
    public void setPbn(String pbn)
    {
        this.pbn = pbn;
    }
    public String getProductid()
    {
        return productid;
    }
    public void setProductid(String productid)
    {
        this.productid = productid;
    }
    public String getNum()
    {
        return num;
    }
    public void setNum(String num)
    {
        this.num = num;
    }
    public String getPrice()
    {
        return price;
    }
    public void setPrice(String price)
    {
        this.price = price;
    }
    public String getBaoxian()
    {
        return baoxian;
    }
    public void setBaoxian(String baoxian)
    {
        this.baoxian = baoxian;
    }
    public String getDiscount()
    {
        return discount;
    }
    public void setDiscount(String discount)
    {
        this.discount = discount;
    }
    public String getTuan()
    {
        return tuan;
    }
    public void setTuan(String tuan)
    {
        this.tuan = tuan;
    }
    public String getMealtitle()
    {
        return mealtitle;
    }
    public void setMealtitle(String mealtitle)
    {
        this.mealtitle = mealtitle;
    }
    public String getAddtime()
    {
        return addtime;
    }
    public void setAddtime(String addtime)
    {
        this.addtime = addtime;
    }
    public String getApplied()
    {
        return applied;
    }
    public void setApplied(String applied)
    {
        this.applied = applied;
    }
    public String getIsdel()
    {
        return isdel;
    }
    public void setIsdel(String isdel)
    {
        this.isdel = isdel;
    }
    public String getMealid()
    {
        return mealid;
    }
    public void setMealid(String mealid)
    {
        this.mealid = mealid;
    }
   
    /**
     * Creates the list on the first call and returns that same instance afterwards, so items a
     * caller adds to the result stay in selectList.
     */
    public ArrayList<ImageItem> getSelectList()
    {
        if (selectList== null)
        {
            selectList = new ArrayList<ImageItem>();
        }
        return selectList;
    }
   
    /**
     * Returns 1 when mealid is exactly "0" and 2 for any other value, so mealid 12 gives 2.
     */
    public int getType()
    {
        return mealid.equals("0") ? 1:2;
    }
}
