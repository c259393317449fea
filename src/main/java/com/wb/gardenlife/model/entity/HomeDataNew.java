/*
 * Parses the newer home-screen JSON into four lists: banners, categories, advertisements and
 * items, each read from the array with the matching key. Advertisements reuse the Banner parser.
 * Items reuse the Single parser that the older home data uses. Absent or empty arrays leave their
 * list empty but non-null, and there is no video field.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新首页根据
 */
public class HomeDataNew implements Serializable {
    private static final long serialVersionUID = -3300442171445163995L;
    public ArrayList<Banner> banners;
    /**
     * Holds one CategoryData per "catlist" entry, after category1 has been overwritten as
     * described below.
     */
    public ArrayList<CategoryData> catlist;
    public ArrayList<Banner> advertise;
    public ArrayList<Single> items;

    public HomeDataNew(JSONObject obj) throws JSONException {
        LogUtil.d(obj.toString());
        banners = new ArrayList<Banner>();
        catlist = new ArrayList<CategoryData>();
        advertise = new ArrayList<Banner>();
        items = new ArrayList<Single>();

        JSONArray bannerArray = JsonUtils.getJsonArray(obj, "banner");
        if (bannerArray != null && bannerArray.length() > 0) {
            for (int i = 0; i < bannerArray.length(); i++) {
                Banner b = new Banner(bannerArray.getJSONObject(i));
                banners.add(b);
            }
        }

        JSONArray catArray = JsonUtils.getJsonArray(obj, "catlist");
        if (catArray != null && catArray.length() > 0) {
            for (int i = 0; i < catArray.length(); i++) {
                CategoryData c = new CategoryData(catArray.getJSONObject(i));
                // After parsing, category1 is replaced with the object's own category2, so code
                // that reads category1 from these entries sees the value parsed as category2.
                c.category1 = c.category2;
                catlist.add(c);
            }
        }

        JSONArray addArray = JsonUtils.getJsonArray(obj, "advertise");
        if (addArray != null && addArray.length() > 0) {
            for (int i = 0; i < addArray.length(); i++) {
                // Advertisement entries have the same JSON shape the Banner constructor expects,
                // so they go into their own list but use the banner parser.
                Banner b = new Banner(addArray.getJSONObject(i));
                advertise.add(b);
            }
        }

        JSONArray singleArray = JsonUtils.getJsonArray(obj, "items");
        if (singleArray != null && singleArray.length() > 0) {
            for (int i = 0; i < singleArray.length(); i++) {
                Single s = new Single();
                s.setSingle(singleArray.getJSONObject(i));
                items.add(s);
            }
        }
    }
}
