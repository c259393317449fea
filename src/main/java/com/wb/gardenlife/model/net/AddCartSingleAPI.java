/*
 * Posts an add-to-cart request for a single item to the same cart/addcart endpoint that
 * AddCartSenceAPI uses. The constructor stores the user id, category id, item id, baoxian, product
 * id and quantity, and getParams copies them into the POST form. After BasicRequest judges the
 * reply successful, parseResponse wraps it in a response that keeps the raw JSON text.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加到购物车的一定是单品
 */
public class AddCartSingleAPI extends BasicRequest {

    private static final String MODEL = "cart";
    private static final String ACTION = "addcart";

    private final String uid;
    private final String itemid;
    private final String baoxian;
    private final String productid;
    private final int num;
    private final String typeid;


    public AddCartSingleAPI(String uid, String typeid, String itemid, String baoxian, String productid, int num,BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.typeid = typeid;
        this.itemid = itemid;
        this.baoxian = baoxian;
        this.productid = productid;
        this.num = num;

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        params.put("itemid", itemid);
        params.put("baoxian", baoxian);
        params.put("productid", productid);
        // The quantity is sent as decimal text, e.g. 3 becomes "3".
        params.put("num", "" + num);
        // Unlike AddCartSenceAPI, which always sends one fixed value, typeid here comes from the
        // caller.
        params.put("typeid", typeid);

        return params;
    }
    public static String getHttpUrl() {
        return "http://gardenlife.example/api.php?"+TAG_MODEL+MODEL+TAG_ACTION+ACTION;
    }
    @Override
    public AddCartSingleAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new AddCartSingleAPIResponse(response);
    }


    public class AddCartSingleAPIResponse extends BasicResponse {

       public final String content;

        public AddCartSingleAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Stores the full reply as text; no fields are picked out of it.
            content = response.toString();
        }
    }

}
