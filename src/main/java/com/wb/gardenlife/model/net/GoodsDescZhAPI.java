/*
 * Requests a meal's detail from the index model's getmealdetail action, sending mealid and uid
 * with the base parameters. Unlike the goods request, the inner response passes the whole reply
 * object, not just its retData field, to the GoodsZhInfo constructor. Callers read the result from
 * the goodsZhInfo field.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.GoodsZhInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDescZhAPI extends BasicRequest {
    private final String mealid;
    private final String uid;
    private static final String MODEL = "index";
    private static final String ACTION = "getmealdetail";

    public GoodsDescZhAPI(String mealid, String uid, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        // mealid and uid are final and set once here, then read only by getParams.
        this.mealid = mealid;
        this.uid = uid;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("mealid", mealid);
        params.put("uid", uid);
        return params;
    }

    @Override
    public GoodsDescZhAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new GoodsDescZhAPIResponse(response);
    }

    public class GoodsDescZhAPIResponse extends BasicResponse {
        public final GoodsZhInfo goodsZhInfo;

        public GoodsDescZhAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // The entire reply, with every top-level field, is handed over unchanged.
            this.goodsZhInfo=new GoodsZhInfo(response);
        }
    }
}
