/*
 * Removes one entry from a user's collection through the user model's qx_collect action. The
 * constructor stores type, id and uid, getParams adds them as uid, type and id to the base
 * parameters, and parseResponse keeps the reply as raw JSON text.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelFavAPI extends BasicRequest {

    private final static String MODEL = "user";
    private final static String ACTION = "qx_collect";
    private final String type;
    private final String id;
    private String muid = "";

    public DelFavAPI(String type, String id, String uid, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.type = type;
        this.id = id;
        this.muid = uid;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", muid);
        // type and id arrive as Strings and are sent unchanged, under the same keys FavAPI uses to
        // add the entry.
        params.put("type", type);
        params.put("id", id);
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public DelFavAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new DelFavAPIResponse(root);
    }

    public class DelFavAPIResponse extends BasicResponse {
        public final String content;

        public DelFavAPIResponse(JSONObject root) throws JSONException {
            super(root);
            content = root.toString();
        }
    }
}
