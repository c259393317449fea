/*
 * Asks the user model's cart_get_postfee action for a price covering the entries in ids and the
 * address addressid. The constructor stores uid, ids and addressid, getParams sends them unchanged
 * on top of the base parameters, and parseResponse reads retData as text into price.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryCartAPI extends BasicRequest {
    private final static String MODEL = "user";
    private static String ACTION = "cart_get_postfee";
    private final String uid;
    private final String ids;
    private final String addressid;

    public DeliveryCartAPI(String uid, String ids, String addressid, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.ids = ids;
        this.addressid = addressid;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", uid);
        params.put("ids", ids);
        params.put("addressid", addressid);
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public DeliveryCartAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new DeliveryCartAPIResponse(root);
    }

    public class DeliveryCartAPIResponse extends BasicResponse {
        public final String price;

        public DeliveryCartAPIResponse(JSONObject root) throws JSONException {
            super(root);
            // price keeps retData as text, so a numeric 12.5 becomes "12.5", and it is empty when
            // the key is missing. No number parsing happens here.
            price = root.optString("retData");
        }
    }
}
