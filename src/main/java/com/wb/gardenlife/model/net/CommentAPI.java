/*
 * Submits an order evaluation as a JSON body rather than as form parameters. getjson joins the
 * cached user's uid, the tradeid and the caller's list into one JSON text. getBody parses and
 * re-serializes that text into bytes, and getBodyContentType labels the body as text/html.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAPI extends BasicRequest {

    private final static String MODEL = "user";
    private final static String ACTION = "eval_order";

    private final String tradeid;
    private final String list;

    public CommentAPI(String tradeid, String list, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.tradeid = tradeid;
        this.list = list;
        LogUtil.i("list:"+list);
    }

    public String getjson() {

        // uid and tradeid are escaped with JSONObject.quote, but list is inserted as is, so it
        // must already be valid JSON. For example, uid 5, tradeid T1 and list [{"x":1}] give
        // {"uid":"5","tradeid":"T1","list":[{"x":1}]}.
        String json = "{\"uid\":" + JSONObject.quote(String.valueOf(GlobalCache.getInst().getUser().getUid())) + ","
                + "\"tradeid\":" + JSONObject.quote(String.valueOf(tradeid))
                + "," + "\"list\":" + list + "}";
        LogUtil.i(json);
        return json;
    }

    @Override
    public byte[] getBody() {
       LogUtil.i("getBody()");
        byte[] body = null;
        try {
            // Parsing first catches malformed list text here: the error is logged and the body
            // comes back null. The bytes use the platform default charset.
            body = new JSONObject(getjson()).toString().getBytes();
        } catch (JSONException e) {
            LogUtil.d(e.getMessage());
        }
        return body;
    }

    public static String getHttpUrl() {

      String url = "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
       LogUtil.i(url);
        return url;
    }

    @Override
    public CommentAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new CommentAPIResponse(root);
    }

    @Override
    public String getBodyContentType() {
        return "text/html";
    }

    public class CommentAPIResponse extends BasicResponse {
        public CommentAPIResponse(JSONObject root) throws JSONException {
            super(root);
        }
    }
}
