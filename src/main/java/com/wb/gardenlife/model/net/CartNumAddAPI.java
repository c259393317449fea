/*
 * Raises the quantity of one cart entry by posting the user id and cart id to user/cart_add_num.
 * No amount is sent, so the server decides the step. A successful reply is kept as raw JSON text.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cart购物车 加号
 */
public class CartNumAddAPI extends BasicRequest {

    /**
     * Uses the "user" model, unlike CartDeleteNumAPI, which posts to the "cart" model.
     */
    private static final String MODEL = "user";
    private static final String ACTION = "cart_add_num";
    private String muid = "";

    private final String cartid;


    public CartNumAddAPI(String cartid,String uid,BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.cartid = cartid;
        muid = uid;

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", muid);
        params.put("cartid", cartid);
        return params;
    }
    public static String getHttpUrl() {
        return "http://gardenlife.example/api.php?"+TAG_MODEL+MODEL+TAG_ACTION+ACTION;
    }
    @Override
    public CartNumAddAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new CartNumAddAPIResponse(response);
    }


    public class CartNumAddAPIResponse extends BasicResponse {

        public final String content;
        public CartNumAddAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Nothing is parsed; callers get the whole reply as text.
            content = response.toString();

        }
    }


}
