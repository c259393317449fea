/*
 * Asks the user model's send_msg action to act on a phone number, which the constructor stores and
 * getParams adds to the base parameters. The inner response class only logs the reply and adds no
 * fields of its own, so anything a caller reads from it comes from BasicResponse.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeAPI extends BasicRequest {
    /**
     * Defaults to an empty string until the constructor assigns the caller's phone.
     */
    private String phone = "";

    private static final String MODEL = "user";
    private static final String ACTION = "send_msg";

    public GetVerifyCodeAPI(String phone, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.phone = phone;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model=" + MODEL + "&action=" + ACTION);
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        return params;
    }

    @Override
    public GetVerifyCodeAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new GetVerifyCodeAPIResponse(response);
    }

    public class GetVerifyCodeAPIResponse extends BasicResponse {

        public GetVerifyCodeAPIResponse(JSONObject response) throws JSONException {
            // Everything parsed from the reply here is done by the BasicResponse constructor; this
            // class only logs the raw JSON afterwards.
            super(response);
            LogUtil.i("11" + response.toString());
        }

    }

}
