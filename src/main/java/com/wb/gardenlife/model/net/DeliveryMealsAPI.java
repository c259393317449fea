/*
 * Meal counterpart of DeliveryFeeAPI: it posts uid, mealid and num to the get_delivery_fee_meals
 * action and exposes retData as the text field price.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryMealsAPI extends BasicRequest {
    private final static String MODEL = "user";
    private static String ACTION = "get_delivery_fee_meals";
    private final String uid;
    private final String mealid;
    private final String num;

    public DeliveryMealsAPI(String uid, String mealid, String num, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.mealid = mealid;
        this.num = num;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", uid);
        // Apart from the action, this parameter set differs from DeliveryFeeAPI only in sending
        // the id under mealid instead of itemid.
        params.put("mealid", mealid);
        params.put("num", num);
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public DeliveryMealsAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new DeliveryMealsAPIResponse(root);
    }

    public class DeliveryMealsAPIResponse extends BasicResponse {
        public final String price;

        public DeliveryMealsAPIResponse(JSONObject root) throws JSONException {
            super(root);
            // A missing retData leaves price as an empty string rather than null, so callers need
            // no null check but must handle empty text.
            price = root.optString("retData");

        }
    }
}
