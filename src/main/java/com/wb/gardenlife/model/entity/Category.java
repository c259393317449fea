/*
 * Models a category node parsed from JSON. The JSON constructor reads name, id, parent id and type
 * id, and maps "itemtype" onto type. setThirdCategory fills the same four strings plus "order" on
 * an object made with the no-argument constructor, leaving type at 0.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class Category implements Serializable {

    private static final long serialVersionUID = -2564828444694769457L;
    public Category() {
        super();
    }

    public Category(JSONObject jsonObj) throws JSONException {
        catname = JsonUtils.getJsonString(jsonObj, "catname");
        catid = JsonUtils.getJsonString(jsonObj, "catid");
        pid = JsonUtils.getJsonString(jsonObj, "pid");
        typeid = JsonUtils.getJsonString(jsonObj, "typeid");
        // When "itemtype" is absent or JSON null, type keeps its default 0; any value other than
        // 1, including 0, becomes 1.
        if (!jsonObj.isNull("itemtype")) {
          type = JsonUtils.getInt(jsonObj, "itemtype",0);
          // itemtype 为 1 时记作 0，其余记作 1
          if (type == 1) {
            type = 0;
          } else {
            type = 1;
          }
        }
    }

    public void setThirdCategory(JSONObject jsonObj) throws JSONException {
        catname = JsonUtils.getJsonString(jsonObj, "catname");
        catid = JsonUtils.getJsonString(jsonObj, "catid");
        pid = JsonUtils.getJsonString(jsonObj, "pid");
        typeid = JsonUtils.getJsonString(jsonObj, "typeid");
        order = JsonUtils.getJsonString(jsonObj, "order");
    }

    /**
     * 分类名称
     */
    public String catname;
    public String catid;
    public String pid;
    public String typeid;
    /**
     * 0商品 1 组合购 默认为0
     */
    public int type;

    /**
     * order is filled only by setThirdCategory; the JSON constructor leaves it null.
     */
    public String order;

}
