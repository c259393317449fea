/*
 * Holds the outcome of a request: an error code and an optional text description. SUCCESS, FAIL
 * and TOKEN_EXPIRED are the named codes. Typed responses extend this class, and callers receive
 * instances through RequestListener.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类说明：网络访问的根类
 */
public class BasicResponse {

    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int TOKEN_EXPIRED = -2;

    public interface RequestListener {
        public void onComplete(BasicResponse response);
    }

    public String desc;
    public int error;

    public BasicResponse(int error) {
        this.error = error;
    }

    public BasicResponse(int error, String desc) {
        this.error = error;
        this.desc = desc;
        if (error == TOKEN_EXPIRED) {
        }
    }

    /**
     * Typed responses call this after BasicRequest has judged the reply a success; it logs the
     * JSON, sets SUCCESS and leaves desc null.
     */
    public BasicResponse(JSONObject response) throws JSONException {
        LogUtil.e(response.toString());
        this.error = SUCCESS;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Example: error -1 with desc "timeout" gives "error = -1 desc = timeout ".
        builder.append("error = " + error).append(" ");
        builder.append("desc = " + desc).append(" ");
        return builder.toString();
    }

}
