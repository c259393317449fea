/*
 * Fetches the home page notice from the index model's index_notice action using only the base
 * parameters. The reply's top-level content field is exposed as a string. The URL is built and
 * logged by the static getHttpUrl during construction.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBrodcastAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "index_notice";
    public HomeBrodcastAPI(BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // No extra parameters are added; the map is the parent's as is.
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model="+MODEL+"&action="+ACTION);
        return "http://api.example/api.php?model="+MODEL+"&action="+ACTION;
    }

    @Override
    public HomeBrodcastAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new HomeBrodcastAPIResponse(response);
    }

    public class HomeBrodcastAPIResponse extends BasicResponse {
        public final String content;
        public HomeBrodcastAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Reads content from the top level of the reply rather than from a retData field, as
            // the comment, letter and login requests do.
            this.content=JsonUtils.getJsonString(response,"content");
        }

    }
}
