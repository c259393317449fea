/*
 * Posts an add-to-cart request for a meal. The constructor fixes the endpoint URL and keeps the
 * user id, meal id and quantity, and getParams turns them into POST form fields. Once BasicRequest
 * has judged the reply successful, parseResponse wraps the JSON in a response that keeps its raw
 * text.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartSenceAPI extends BasicRequest {

    private static final String MODEL = "cart";
    private static final String ACTION = "addcart";

    private final String uid;
    private final String mealid;
    private final int num;


    public AddCartSenceAPI(String uid, String mealid, int num,BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.mealid = mealid;
        this.num = num;

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        params.put("mealid", mealid);
        // The quantity is sent as decimal text, e.g. 2 becomes "2".
        params.put("num", "" + num);
        params.put("typeid", "10086");//分类id 作为判断sence或者item的唯一标识
        return params;
    }
    public static String getHttpUrl() {
        // Shares the cart/addcart endpoint with AddCartSingleAPI; only the posted fields differ.
        return "http://gardenlife.example/api.php?"+TAG_MODEL+MODEL+TAG_ACTION+ACTION;
    }
    @Override
    public AddCartSenceAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new AddCartSenceAPIResponse(response);
    }


    public class AddCartSenceAPIResponse extends BasicResponse {

       public final String content;

        public AddCartSenceAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Holds the whole reply as JSON text, including the status fields BasicRequest already
            // checked.
            content = response.toString();
        }
    }

}
