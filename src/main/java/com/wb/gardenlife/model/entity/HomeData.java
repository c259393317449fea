/*
 * Turns a home-screen JSON object into lists of banners, typed entries, scene entries and single
 * items, plus one video string. The constructor does all the parsing at once, and each list is
 * filled from the JSON array with the same key. The "type" and "sence" arrays both become Sence
 * objects, but setType fills every string field while setSence fills only five.
 */
package com.wb.gardenlife.model.entity;

import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeData implements Serializable {
	private static final long serialVersionUID = -3300442171445163995L;
	public String itemvideo;
	public ArrayList<Banner> banners;
	public ArrayList<Sence> types, sences;
	public ArrayList<Single> singles;

	public HomeData(JSONObject obj) throws JSONException {
		LogUtil.d(obj.toString());
		// The lists are created before any parsing, so a missing or empty array leaves an empty
		// list rather than null.
		banners = new ArrayList<Banner>();
		types = new ArrayList<Sence>();
		sences = new ArrayList<Sence>();
		singles = new ArrayList<Single>();
		
		JSONArray bannerArray = JsonUtils.getJsonArray(obj, "banner");
		if (bannerArray != null && bannerArray.length() > 0) {
			for (int i = 0; i < bannerArray.length(); i++) {
				// getJSONObject throws JSONException if an element is not an object, which aborts
				// the whole constructor.
				Banner b = new Banner(bannerArray.getJSONObject(i));
				banners.add(b);
			}
		}
		
		JSONArray typeArray = JsonUtils.getJsonArray(obj, "type");
		if (typeArray != null && typeArray.length() > 0) {
			for (int i = 0; i < typeArray.length(); i++) {
				Sence s = new Sence();
				s.setType(typeArray.getJSONObject(i));
				types.add(s);
			}
		}
		
		JSONArray senceArray = JsonUtils.getJsonArray(obj, "sence");
		if (senceArray != null && senceArray.length() > 0) {
			for (int i = 0; i < senceArray.length(); i++) {
				Sence s = new Sence();
				s.setSence(senceArray.getJSONObject(i));
				sences.add(s);
			}
		}
		
		JSONArray singleArray = JsonUtils.getJsonArray(obj, "single");
		if (singleArray != null && singleArray.length() > 0) {
			for (int i = 0; i < singleArray.length(); i++) {
				Single s = new Single();
				s.setSingle(singleArray.getJSONObject(i));
				singles.add(s);
			}
		}
		
		// org.json's getString throws JSONException when "itemvideo" is absent, so a response
		// without it fails the constructor even after all the lists are filled.
		itemvideo = JsonUtils.getJsonObj(obj, "video").getString("itemvideo");
	}
}
