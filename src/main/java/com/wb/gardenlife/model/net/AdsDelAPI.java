/*
 * Request that deletes one saved receiving address. The URL is fixed from the model and action
 * names, and getParams adds uid and addressid to the base parameters. The reply is wrapped in a
 * response type that adds nothing to the base parsing.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除地址
 * /api.php?model=user&action=del_receive_address
 */
public class AdsDelAPI extends BasicRequest {

    private static final String MODEL = "user";
    private static final String ACTION = "del_receive_address";

    private final String uid;
    private final String addressid;

    public AdsDelAPI(String uid, String addressid, BasicResponse.RequestListener listener) {
        // getHttpUrl is static because the URL is needed before super returns, when the instance
        // fields are still unset.
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.addressid = addressid;
    }

    @Override
    protected Map<String, String> getParams() {
        // Keeps what the base class supplies and adds the two ids.
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        params.put("addressid", addressid);

        return params;
    }

    public static String getHttpUrl() {
        // Joins the base class's tags with the two names into the query string.
        return "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION;
    }

    @Override
    public AdsDelResponse parseResponse(JSONObject response) throws JSONException {
        return new AdsDelResponse(response);
    }

    /**
     * An inner class, not a static one, so each instance keeps a reference to the request that
     * parsed it.
     */
    public class AdsDelResponse extends BasicResponse {

        public AdsDelResponse(JSONObject response) throws JSONException {
            super(response);
        }
    }

}
