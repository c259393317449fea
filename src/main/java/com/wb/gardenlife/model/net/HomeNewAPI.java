/*
 * Loads home page data from the index model's newindex action with only the base parameters. The
 * whole reply is passed to a HomeDataNew, which callers read from the homeData field.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.HomeDataNew;
import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "newindex";
    public HomeNewAPI(BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // No parameters are added beyond those of the base class.
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model="+MODEL+"&action="+ACTION);
        return "http://api.example/api.php?model="+MODEL+"&action="+ACTION;
    }

    @Override
    public HomeNewAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new HomeNewAPIResponse(response);
    }


    public class HomeNewAPIResponse extends BasicResponse {
        public final HomeDataNew homeData;
        public HomeNewAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // The entire reply object is handed over, not one field of it, so how it is split up
            // is left to HomeDataNew.
            homeData=new HomeDataNew(response);
        }

    }

}
