/*
 * Places an order through the orders model's create_order action. The constructor takes uid,
 * receive_id, coupon_id, isTax, tax and the mealids, itemids and productids strings, and logs them
 * all at debug level. getParams copies each one into the form parameters under its own name, and
 * parseResponse reads the order number from retData.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderAPI extends BasicRequest {

    private final static String MODEL = "orders";
    private final static String ACTION = "create_order";

    private final String uid;
    private final String receive_id;
    private final String coupon_id;
    private final String isTax;
    private final String tax;
    private final String mealids;
    private final String itemids;
    private final String productids;

    /**
     * Every argument is a String and is forwarded unchanged, so the caller must do any formatting,
     * such as how several ids are joined into one value.
     */
    public CreateOrderAPI(String uid, String receive_id, String coupon_id, String isTax, String tax, String mealids, String itemids, String productids, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.receive_id = receive_id;
        this.coupon_id = coupon_id;
        this.isTax = isTax;
        this.tax = tax;
        this.mealids = mealids;
        this.itemids = itemids;
        this.productids = productids;
        LogUtil.d("uid:" + uid + " receive_id:" + receive_id
                + " coupon_id:" + coupon_id + " isTax:" + isTax + " tax:" + tax + " mealids:" + mealids + " itemids:" + itemids + " productids:" + productids);
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", uid);
        params.put("receive_id", receive_id);
        params.put("coupon_id", coupon_id);
        params.put("isTax", isTax);
        params.put("tax", tax);
        params.put("mealids", mealids);
        params.put("itemids", itemids);
        params.put("productids", productids);
        return params;
    }

    @Override
    public CreateOrderResponse parseResponse(JSONObject root) throws JSONException {
        return new CreateOrderResponse(root);
    }

    public class CreateOrderResponse extends BasicResponse {

        public final String orderNo;


        public CreateOrderResponse(JSONObject root) throws JSONException {
            super(root);
            // optString converts a numeric retData to its text and returns an empty string when
            // the key is absent, so orderNo is an empty string rather than null when the key is
            // missing.
            orderNo = root.optString("retData");

        }
    }
}
