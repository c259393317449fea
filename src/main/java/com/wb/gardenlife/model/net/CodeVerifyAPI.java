/*
 * Sends a phone number and a verification code to the user model's verify_code action and hands
 * back the reply as raw JSON text. The constructor sets the endpoint, getParams adds phone and
 * code to the base parameters, and parseResponse wraps the root object.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeVerifyAPI extends BasicRequest {

    private final static String MODEL = "user";
    private final static String ACTION = "verify_code";

    private String phone = "";
    private String code = "";

    public CodeVerifyAPI(String phone, String code, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public CodeVerifyAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new CodeVerifyAPIResponse(root);
    }

    public class CodeVerifyAPIResponse extends BasicResponse {
        public final String content;

        public CodeVerifyAPIResponse(JSONObject root) throws JSONException {
            super(root);
            // The whole root object is kept as one string, so nothing in it is split into typed
            // fields here.
            content = root.toString();
        }
    }
}
