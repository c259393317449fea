/*
 * Loads a user's profile from the user model's my_info action for a numeric uid and builds a User
 * from the reply's retData object. The numeric id is turned into a string only when getParams adds
 * it to the base parameter map. parseResponse hands the whole reply to the inner response class,
 * which logs it before reading retData.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoAPI extends BasicRequest {
    /**
     * Starts at 0 and is replaced by the constructor's argument.
     */
    private int uid = 0;

    private static final String MODEL = "user";
    private static final String ACTION = "my_info";

    public GetUserInfoAPI(int uid, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid=uid;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // uid is an int, so it is sent as its decimal text, for example 42 becomes "42".
        params.put("uid", uid+"");
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model=" + MODEL + "&action=" + ACTION);
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public GetUserInfoAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new GetUserInfoAPIResponse(response);
    }


    public class GetUserInfoAPIResponse extends BasicResponse {
        public final User user;
        public GetUserInfoAPIResponse(JSONObject response) throws JSONException {
            super(response);
            LogUtil.i("11"+response.toString());
            // Only the retData object is passed on to User, not the whole reply.
            JSONObject jsonObject = JsonUtils.getJsonObj(response, "retData");
            this.user = new User(jsonObject);
        }

    }

}
