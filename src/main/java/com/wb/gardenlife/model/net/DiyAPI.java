/*
 * Fetches the app_diy entries of the index model with no request-specific parameters. getParams
 * returns the base map unchanged, and parseResponse converts each object in the reply's retData
 * array into a DiyModel.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.DiyModel;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyAPI extends BasicRequest {

    private final static String MODEL = "index";
    private final static String ACTION = "app_diy";

    public DiyAPI(BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Nothing is added, so the request carries only what the base class supplies.
        return params;
    }

    public static String getHttpUrl() {
        String url = "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
        LogUtil.i(url);
        return url;
    }

    @Override
    public DiyAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new DiyAPIResponse(root);
    }

    public class DiyAPIResponse extends BasicResponse {
        public final ArrayList<DiyModel> diys;

        public DiyAPIResponse(JSONObject root) throws JSONException {
            super(root);

            JSONArray array = JsonUtils.getJsonArray(root, "retData");

            // Unlike the paged list responses, no raw content string is kept, so the parsed list
            // is the only data. It is in reply order, and a non-object element makes construction
            // throw.
            diys = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                diys.add(new DiyModel(array.getJSONObject(i)));
            }
        }
    }
}
