/*
 * Builds a request for the cart model's my_cart action, sending the given uid and wrapping the
 * JSON reply. getParams adds uid to the superclass's parameter map, and parseResponse turns the
 * reply into a response object holding its full text.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyCartListAPI extends BasicRequest {
    private String muid = "";

    private static final String MODEL = "cart";
    private static final String ACTION = "my_cart";

    public GetMyCartListAPI(String uid, BasicResponse.RequestListener listener) {
        // getHttpUrl is static, so it can supply the URL in the super call before this object's
        // fields exist.
        super(getHttpUrl(), listener);
        this.muid = uid;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", muid);
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public GetMyCartListAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new GetMyCartListAPIResponse(response);
    }


    /**
     * As a non-static inner class, each instance needs an enclosing request, which parseResponse
     * provides implicitly.
     */
    public class GetMyCartListAPIResponse extends BasicResponse {
        public final String content;

        public GetMyCartListAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Holds the entire reply serialized back to a string, not one extracted field.
            content = response.toString();

        }

    }

}
