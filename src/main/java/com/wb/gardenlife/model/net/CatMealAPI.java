/*
 * Requests one page of Sence entries for a category from index/getcatmeal, ten per page, with no
 * sort options. The constructor stores the category id and page, and getParams posts them along
 * with the fixed page size. Each element of the reply's "list" becomes a Sence filled by setCat,
 * kept in reply order.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Sence;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果-套餐列表
 */
public class CatMealAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "getcatmeal";

    private final String catid;
    private final int page;
    private final int pagesize;


    public CatMealAPI(String catid,int page,BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.catid = catid;
        this.page = page;
        // The page size is fixed at 10 for every request.
        pagesize = 10;

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("catid",  catid);
        LogUtil.i("catid:"+catid);
        // Example: page 2 posts page=2 and pagesize=10.
        params.put("page",  "" + page);
        params.put("pagesize", "" + pagesize);
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i( "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION);
        return "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION;
    }

    @Override
    public CatMealAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new CatMealAPIResponse(response);
    }

    public class CatMealAPIResponse extends BasicResponse {

        public final ArrayList<Sence> sences;

        public CatMealAPIResponse(JSONObject response) throws JSONException {
            super(response);
            LogUtil.d(response.toString());
            sences = new ArrayList<>();

            JSONArray array = JsonUtils.getJsonArray(response,"list");
            for (int i = 0;i<array.length();i++){
                // A non-object element throws JSONException, so the whole reply is reported as
                // FAIL rather than as a shorter list.
                JSONObject json = array.getJSONObject(i);
                Sence sence = new Sence();
                sence.setCat(json);
                sences.add(sence);
            }
        }
    }

}
