/*
 * Uploads an image attached to an order evaluation for the cached user and returns the server's
 * "retData" value. The raw bytes are held until getParams, which Base64-encodes them into the
 * "file" parameter next to the uid. The uid comes from GlobalCache, so a user must be cached when
 * this request is constructed.
 */
package com.wb.gardenlife.model.net;

import android.util.Base64;

import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCommentImgAPI extends BasicRequest {

    private static final String MODEL = "user";

    private static final String ACTION = "eval_order_attachment";

    private final byte[] file;

    /**
     * Field initializers run after the super call and before the constructor body, so the cached
     * user is read at construction time, not when the request is sent.
     */
    private final String uid = GlobalCache.getInst().getUser().getUid();

    public UpdateCommentImgAPI(byte[] file, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.file = file;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        // Base64.DEFAULT wraps its output with line breaks. The encoding runs on each getParams
        // call, so a large image is encoded again every time the parameters are built.
        params.put("file", Base64.encodeToString(file, Base64.DEFAULT));
        return params;
    }

    public static String getHttpUrl() {
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public UpdateCommentImgAPIResponse parseResponse(JSONObject source)
            throws JSONException {
        return new UpdateCommentImgAPIResponse(source);
    }

    public class UpdateCommentImgAPIResponse extends BasicResponse {

        public final String url;

        public UpdateCommentImgAPIResponse(JSONObject source)
                throws JSONException {

            super(source);

            // url is whatever JsonUtils.getJsonString returns for "retData"; nothing else in the
            // reply is kept.
            url = JsonUtils.getJsonString(source, "retData");

        }
    }
}
