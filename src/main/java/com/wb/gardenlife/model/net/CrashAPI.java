/*
 * Reports an app crash to the cart model's submit_app_crash action. The constructor stores the
 * crash text and the app version. getParams adds a fixed android platform tag, the device model
 * and manufacturer read from android.os.Build, the content and the version, and parseResponse
 * wraps the reply.
 */
package com.wb.gardenlife.model.net;

import android.os.Build;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashAPI extends BasicRequest {

    private static final String MODEL = "cart";
    private static String ACTION = "submit_app_crash";
    private final String phone_type;
    private final String phone_ser;
    private final String content;
    private final String app_version;

    public CrashAPI(String phone_type, String phone_ser, String content, String app_version, BasicResponse.RequestListener listener) {

        super(getHttpUrl(), listener);
        this.phone_type = phone_type;
        this.phone_ser = phone_ser;
        this.content = content;
        this.app_version = app_version;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("plat_from", "android");
        // phone_type and phone_ser are read from Build when the parameters are built, not taken
        // from the constructor arguments of the same names.
        params.put("phone_type", Build.MODEL);// 型号
        params.put("phone_ser", Build.MANUFACTURER);// 制造商
        params.put("content", content);
        params.put("app_version", app_version);
        LogUtil.i("内容=======================" + content);
        return params;
    }

    public static String getHttpUrl() {
        String url = "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
        return url;
    }

    @Override
    public CrashAPIResponse parseResponse(JSONObject root) throws JSONException {

        return new CrashAPIResponse(root);

    }

    public class CrashAPIResponse extends BasicResponse {

        public CrashAPIResponse(JSONObject root) throws JSONException {
            // Only the base response parsing runs; no crash-specific data is read from the reply.
            super(root);

        }

    }

}
