/*
 * Builds the request that resets a forgotten password using a phone number, a verification code
 * and a new password. The constructor stores the three values, getParams adds them to the request
 * parameters, and parseResponse wraps the JSON reply so callers can read it back as text.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class updatePwdByPhoneAPI extends BasicRequest{

    private final static String MODEL = "user";
    private final static String ACTION = "update_pwd_forget";
    private String phone;
    private String code;
    private String pwd;

    public updatePwdByPhoneAPI(String phone, String code, String pwd, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.phone = phone;
        this.code = code;
        this.pwd = pwd;
    }

    @Override
    protected Map<String, String> getParams() {
        // Starts from the parameters the base request supplies, so phone, code and pwd are added
        // alongside them rather than replacing them.
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code",code);
        params.put("pwd",pwd);
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api-host.example/api.php?model=" + MODEL + "&action=" + ACTION);
        return "http://api-host.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public updatePwdByPhoneAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new updatePwdByPhoneAPIResponse(response);
    }

    public class updatePwdByPhoneAPIResponse extends BasicResponse {
        public final String content;

        public updatePwdByPhoneAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // The whole reply is kept as raw JSON text, and callers parse fields such as error or
            // desc from it themselves.
            content = response.toString();
            LogUtil.i("11"+response.toString());
        }
    }
}
