/*
 * Asks the server to remove one cart entry by posting the user id and cart id to cart/del_mycart.
 * A successful reply is kept only as its raw JSON text.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cart购物车 删除
 */
public class CartDeleteNumAPI extends BasicRequest {

    private static final String MODEL = "cart";
    private static final String ACTION = "del_mycart";
    /**
     * The constructor always replaces this empty default with its uid argument, so the default
     * never reaches getParams.
     */
    private String muid = "";

    private final String cartid;


    public CartDeleteNumAPI(String cartid,String uid,BasicResponse.RequestListener listener) {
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
    public CartDeleteNumAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new CartDeleteNumAPIResponse(response);
    }


    public class CartDeleteNumAPIResponse extends BasicResponse {

        public final String content;
        public CartDeleteNumAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Nothing is parsed; callers get the whole reply as text.
            content = response.toString();

        }
    }


}
