/*
 * Uploads one picture for a share on behalf of the cached user and returns the value the server
 * puts in "retData". The uid is read from GlobalCache when the object is built, while the caller
 * supplies the bytes and the pom value. getParams sends the uid, pom and the Base64 text of the
 * bytes.
 */
package com.wb.gardenlife.model.net;

import android.util.Base64;

import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShareImgAPI extends BasicRequest {

    private static final String MODEL = "share";

    private static final String ACTION = "add_share_pic";

    private final byte[] file;

    /**
     * Resolved during construction, before the constructor body assigns file and pom, so the
     * request carries whichever user is cached at that moment.
     */
    private final String uid = GlobalCache.getInst().getUser().getUid();

    /**
     * Passed through unchanged as the "pom" parameter.
     */
    private final String pom;
    
    public UpdateShareImgAPI(byte[] file, String pom, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);

        this.file = file;
        this.pom = pom;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        params.put("pom", pom);
        // Encoded on each getParams call with Base64.DEFAULT, which inserts line breaks into the
        // output.
        params.put("file", Base64.encodeToString(file, Base64.DEFAULT));

        return params;
    }

    public static String getHttpUrl() {
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public UpdateShareImgAPIResponse parseResponse(JSONObject source)
            throws JSONException {
        return new UpdateShareImgAPIResponse(source);
    }

    public class UpdateShareImgAPIResponse extends BasicResponse {

        public final String url;

        public UpdateShareImgAPIResponse(JSONObject source)
                throws JSONException {

            super(source);

            // url is the value JsonUtils.getJsonString returns for "retData".
            url = JsonUtils.getJsonString(source, "retData");

        }
    }
}
