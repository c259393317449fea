/*
 * Fetches the home-page banner list from index/index_activity, posting no form fields beyond the
 * empty base set. On success, each object in the reply's "list" array becomes a Banner, kept in
 * reply order.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Banner;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广播-banner
 */
public class BroadcastAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "index_activity";

    public BroadcastAPI(BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        return params;
    }

    public static String getHttpUrl() {
        // The URL is logged every time it is built, which happens once per request in the
        // constructor.
        LogUtil.i( "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION);
        return "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION;
    }

    @Override
    public BroadcastAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new BroadcastAPIResponse(response);
    }

    public class BroadcastAPIResponse extends BasicResponse {

        public final ArrayList<Banner> list;

        public BroadcastAPIResponse(JSONObject response) throws JSONException {
            super(response);
            JSONArray array = JsonUtils.getJsonArray(response, "list");
            list = new ArrayList<Banner>();

            // An element that is not a JSON object makes getJSONObject throw, and BasicRequest
            // then reports FAIL instead of handing over a partial list.
            for (int i = 0; i < array.length(); i++) {

                Banner banner = new Banner(array.getJSONObject(i));
                list.add(banner);
            }
        }
    }

}
