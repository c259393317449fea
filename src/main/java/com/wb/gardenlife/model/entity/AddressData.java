/*
 * Turns a JSON response into a list of shipping addresses, each with readable area names added.
 * The outer constructor walks the "retData" array and builds one Address per element. Each Address
 * copies its string fields, then asks the DBQueryUtils singleton, built on the application
 * context, to resolve its province, city and district codes. It joins those names with the street
 * address into zdy_ads.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.provider.DBQueryUtils;
import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询地址默认回调
 */
public class AddressData implements Serializable{

	private static final long serialVersionUID = -7492533327321681788L;
 /**
  * 地址列表
  */
 public ArrayList<Address> ads;

 public AddressData(JSONObject jsonObj) throws JSONException {
	 // The list is created before parsing, so a missing or empty "retData" still yields an empty,
	 // non-null list.
	 ads=new ArrayList<Address>();
	 JSONArray adsArray=JsonUtils.getJsonArray(jsonObj, "retData");
	 if(adsArray!=null&&adsArray.length()>0){
		 for (int i = 0; i < adsArray.length(); i++) {
			// getJSONObject throws JSONException if an element is not an object, which aborts the
			// whole constructor.
			JSONObject object=adsArray.getJSONObject(i);
			Address ad=new Address(object);
			ads.add(ad);
		}
	 }
 }
 
 
 /**
  * As a non-static inner class, each Address holds a reference to its enclosing AddressData, and
  * that object is serialized along with it.
  */
 public  class Address implements Serializable{

	 private static final long serialVersionUID = 5728000926699266876L;
     /**
      * 地址id
      */
     public String addressid;
     /**
      * 会员id
      */
     public String uid;
     /**
      * 收货人
      */
     public String receiver;
     /**
      * 省代码
      */
     public String province;
     /**
      * 城市行政代码
      */
     public String city;
     /**
      * 地区行政代码
      */
     public String district;
     /**
      * 详细地址
      */
     public String address;
     /**
      * 联系电话
      */
     public String link;
     /**
      * 邮编
      */
     public String zipcode;
     /**
      * 是否是默认地址
      */
     public String is_use;
     
     /**
      * 自定义字段，地址详细显示
      */
     public String zdy_ads;
     
     public Address(JSONObject object) throws JSONException{
    	 addressid=JsonUtils.getJsonString(object, "addressid");
    	 uid=JsonUtils.getJsonString(object, "uid");
    	 receiver=JsonUtils.getJsonString(object, "receiver");
    	 province=JsonUtils.getJsonString(object, "province");
    	 city=JsonUtils.getJsonString(object, "city");
    	 district=JsonUtils.getJsonString(object, "district");
    	 address=JsonUtils.getJsonString(object, "address");
    	 link=JsonUtils.getJsonString(object, "link");
    	 zipcode=JsonUtils.getJsonString(object, "zipcode");
    	 is_use=JsonUtils.getJsonString(object, "is_use");
    	 DBQueryUtils dbQueryUtils=DBQueryUtils.getInstance(BaseApplication.getInst().getApplicationContext());
    	 // getArea must return at least three names; they are joined with commas, so names A, B, C
    	 // and address "No. 5 Road" give "A,B,C,No. 5 Road".
    	 String[] areaNames=dbQueryUtils.getArea(province, city, district);
    	 zdy_ads=areaNames[0]+","+areaNames[1]+","+areaNames[2]+","+address;
     }
 }
}
