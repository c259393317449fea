/*
 * Loads home page data from the index model's index action and builds a HomeData from the entire
 * reply object. getParams adds nothing, so the request carries exactly the base class's
 * parameters. parseResponse wraps the reply in the inner response class.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.HomeData;
import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "index";
    public HomeAPI(BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Returns the parent's map untouched; no home-specific parameters are needed.
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model="+MODEL+"&action="+ACTION);
        return "http://api.example/api.php?model="+MODEL+"&action="+ACTION;
    }

    @Override
    public HomeAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new HomeAPIResponse(response);
    }

    /**
     * Reports false for this request; parseResponse receives the reply as one JSONObject.
     */
    public boolean isArray() {
        return false;
    }

    public class HomeAPIResponse extends BasicResponse {
        public final HomeData homeData;
        public HomeAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // The whole reply goes to HomeData, not just one field of it.
            homeData=new HomeData(response);
        }

    }

}
