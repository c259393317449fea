/*
 * Sends a love_share request to the share model for a share id and a user id, along with an
 * integer type, all added to the base parameters. The inner response parses nothing itself. It
 * keeps the full reply text in content for the caller to read.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveShareAPI extends BasicRequest {
    private final String uid;
    private final String shareid;
    private final int type;

    private static final String MODEL = "share";
    private static final String ACTION = "love_share";

    public LoveShareAPI(String uid, String shareid, int type, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.type = type;
        // All three fields are final and set only in this constructor.
        this.shareid = shareid;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", uid);
        params.put("shareid", shareid);
        // type is passed through unchecked and sent as its decimal text, for example 1 becomes
        // "1".
        params.put("type", type+"");
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model=" + MODEL + "&action=" + ACTION);
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public LoveShareAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new LoveShareAPIResponse(response);
    }

    public class LoveShareAPIResponse extends BasicResponse {
        public final String content;

        public LoveShareAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // The reply is stored only as text; no entity is built from it.
            content = response.toString();
        }

    }

}
