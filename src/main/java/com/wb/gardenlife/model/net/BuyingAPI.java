/*
 * Fetches home-page promotions from index/promotionlist and flattens them into one list. Each
 * activity in "actlist" holds an "items" array. Every item becomes a Buying that also receives its
 * parent activity through setTop.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Buying;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页抢购&推荐
 */
public class BuyingAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "promotionlist";

    public BuyingAPI(BasicResponse.RequestListener listener) {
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
    public BuyingAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new BuyingAPIResponse(response);
    }

    public class BuyingAPIResponse extends BasicResponse {

        public final ArrayList<Buying> list;

        public BuyingAPIResponse(JSONObject response) throws JSONException {
            super(response);
            JSONArray actArray = JsonUtils.getJsonArray(response, "actlist");
            list = new ArrayList<Buying>();

            // Example: two activities with 3 and 2 items yield 5 entries, the first activity's
            // three coming first. An activity with an empty items array adds nothing.
            for (int i = 0; i < actArray.length(); i++) {

                JSONArray itemArray = JsonUtils.getJsonArray(actArray.getJSONObject(i), "items");
                for (int j = 0; j < itemArray.length(); j++) {
                    Buying buying = new Buying(itemArray.getJSONObject(j));
                    // The parent activity is looked up again for each item, so every Buying of one
                    // activity is handed that same activity object.
                    buying.setTop(actArray.getJSONObject(i));
                    list.add(buying);
                }
            }
        }
    }

}
