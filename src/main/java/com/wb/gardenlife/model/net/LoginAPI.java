/*
 * Logs a user in through the user model's login action by sending phone and pwd with the base
 * parameters. A User is built from the reply's retData object. isArray returns false, matching a
 * reply that parseResponse takes as a single JSONObject.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAPI extends BasicRequest {
    private final String phone;
    private final String pwd;

    private static final String MODEL = "user";
    private static final String ACTION = "login";

    public LoginAPI(String phone, String pwd, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.phone = phone;
        // Both credentials are final and set once here, then read only by getParams.
        this.pwd = pwd;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("pwd", pwd);
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model=" + MODEL + "&action=" + ACTION);
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public LoginAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new LoginAPIResponse(response);
    }

    /**
     * Reports false for this request; the reply is handled as one JSON object.
     */
    public boolean isArray() {
        return false;
    }

    public class LoginAPIResponse extends BasicResponse {
        public final User user;

        public LoginAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // retData is read as an object and given straight to User; nothing here checks it
            // before construction.
            user = new User(JsonUtils.getJsonObj(response, "retData"));
        }

    }

}
