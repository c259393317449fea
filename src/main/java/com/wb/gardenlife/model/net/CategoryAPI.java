/*
 * Loads the home-page category tree from index/getcats and flattens it into second-level entries.
 * Each top-level object in "list" becomes a Category. Each object in its "children" array becomes
 * a CategoryData linked back to that parent, and only these children are added to the result.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Category;
import com.wb.gardenlife.model.entity.CategoryData;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-分类信息
 */
public class CategoryAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "getcats";

    public CategoryAPI(BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i( "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION);
        return "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION;
    }

    @Override
    public CategoryAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new CategoryAPIResponse(response);
    }

    public class CategoryAPIResponse extends BasicResponse {

        public final ArrayList<CategoryData> categorys;

        public CategoryAPIResponse(JSONObject response) throws JSONException {
            super(response);
            categorys = new ArrayList<CategoryData>();
            JSONArray array = JsonUtils.getJsonArray(response,"list");
            for (int i= 0;i<array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                Category category1 = new Category(obj);
                // The first top-level category gets type 0 and every later one type 1, so position
                // in the reply, not content, decides the type.
                if (i==0){
                    category1.type=0;
                }else {
                    category1.type=1;
                }
                LogUtil.i("cat1"+category1.catname);
                JSONArray array2 = JsonUtils.getJsonArray(obj,"children");
                // Example: parents with 2, 0 and 4 children yield 6 entries; the childless parent
                // leaves no trace in the list.
                for (int j = 0;j<array2.length();j++){
                    JSONObject obj2 = array2.getJSONObject(j);
                    CategoryData categoryData = new CategoryData(obj2);
                    // All children of one parent share the same Category object, so a change made
                    // through one entry shows in its siblings.
                    categoryData.category1 = category1;
                    categorys.add(categoryData);
                }
            }
        }
    }

}
