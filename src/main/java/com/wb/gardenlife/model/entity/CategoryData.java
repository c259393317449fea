/*
 * Groups a second-level category with its third-level children: the JSON object itself is parsed
 * as category2, and each element of its "children" array becomes a Category filled through
 * setThirdCategory.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class CategoryData implements Serializable {
    private static final long serialVersionUID = -3415886151055454894L;

    public CategoryData() {
        super();
    }

    /**
     * Only category2 and categorys are filled here; category1 stays null unless a caller assigns
     * it.
     */
    public CategoryData(JSONObject jsonObj) throws JSONException {
        category2 = new Category(jsonObj);

        categorys = new ArrayList<Category>();
        JSONArray categorysArray = JsonUtils.getJsonArray(jsonObj,"children");
        for (int i = 0; i < categorysArray.length(); i++) {
            JSONObject obj = categorysArray.getJSONObject(i);
            // Each child uses the no-argument constructor, so its type is 0 and only the five
            // fields read by setThirdCategory are set.
            Category category = new Category();
            category.setThirdCategory(obj);
            categorys.add(category);
        }
    }

    /**
     * 一级分类
     */
    public Category category1;
    /**
     * 二级分类
     */
    public Category category2;
    /**
     * 三级分类
     */
    public ArrayList<Category> categorys;

}
