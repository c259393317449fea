/*
 * Closes one order through the user model's close_order action. The constructor fixes the endpoint
 * and stores tradeid and uid, getParams adds uid and tradeid to the base parameters and logs the
 * map, and parseResponse wraps the returned JSON in a response that keeps it as raw text.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseOrderAPI extends BasicRequest {

    private final static String MODEL = "user";
    private final static String ACTION = "close_order";

    private final String tradeid;
    /**
     * Starts as an empty string, but the only constructor replaces it with the uid argument.
     */
    private String muid = "";

    public CloseOrderAPI(String tradeid, String uid, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.tradeid = tradeid;
        this.muid = uid;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The whole parameter map, including what the base class put in it, is written to the info
        // log each time getParams runs.
        params.put("uid", muid);
        params.put("tradeid", tradeid);
        LogUtil.i("====", params.toString());
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public CloseOrderResponse parseResponse(JSONObject root) throws JSONException {
        return new CloseOrderResponse(root);
    }

    public class CloseOrderResponse extends BasicResponse {
        public final String content;

        public CloseOrderResponse(JSONObject root) throws JSONException {
            super(root);
            content = root.toString();
        }
    }
}
