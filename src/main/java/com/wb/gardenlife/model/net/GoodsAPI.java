/*
 * Fetches the detail of one goods item from the index model's test_get_detail action. It sends an
 * item id and a user id with the base parameters. The reply's retData object is wrapped in a Goods
 * entity.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Goods;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAPI extends BasicRequest {
    private final String itemid;
    private final String uid;
    private static final String MODEL = "index";
    private static final String ACTION = "test_get_detail";

    public GoodsAPI(String itemid, String uid, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.itemid = itemid;
        this.uid = uid;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Both values go in as given; the fields are final and set once in the constructor.
        params.put("itemid", itemid);
        params.put("uid", uid);
        return params;
    }

    @Override
    public GoodsAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new GoodsAPIResponse(response);
    }

    public class GoodsAPIResponse extends BasicResponse {
        public final Goods goods;

        public GoodsAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // optJSONObject returns null instead of throwing when retData is missing or is not an
            // object. In that case the Goods constructor receives null.
            goods = new Goods(response.optJSONObject("retData"));
        }
    }
}
