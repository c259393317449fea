/*
 * Requests the get_delivery_fee price for one item. The constructor stores uid, itemid and num,
 * getParams sends them as form parameters on top of the base ones, and parseResponse copies
 * retData as text into price.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryFeeAPI extends BasicRequest {
    private final static String MODEL = "user";
    private static String ACTION = "get_delivery_fee";
    private final String uid;
    private final String itemid;
    private final String num;

    public DeliveryFeeAPI(String uid, String itemid, String num, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.itemid = itemid;
        // num is a String, so the caller must format the quantity before passing it.
        this.num = num;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", uid);
        params.put("itemid", itemid);
        params.put("num", num);
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public DeliveryFeeResponse parseResponse(JSONObject root) throws JSONException {
        return new DeliveryFeeResponse(root);
    }

    public class DeliveryFeeResponse extends BasicResponse {
        public final String price;

        public DeliveryFeeResponse(JSONObject root) throws JSONException {
            super(root);
            // optString never yields null here: a missing retData gives an empty string, and a
            // number is turned into its text.
            price = root.optString("retData");
        }
    }
}
