/*
 * Fetches one page of a user's letters from the user model's my_letter action and parses the
 * reply's retData array into Letter objects. The constructor records uid and page index and fixes
 * the page size at 10. getParams sends all three with the base parameters. The response keeps the
 * raw JSON text in content alongside the parsed list, so callers can use either.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Letter;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterAPI extends BasicRequest {
    private final String uid;
    private final int pageIndex;
    private final int pageSize;

    private static final String MODEL = "user";
    private static final String ACTION = "my_letter";

    public LetterAPI(String uid, int pageIndex, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.pageIndex = pageIndex;
        // Page size is fixed at 10; only uid and pageIndex come from the caller.
        this.pageSize = 10;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // uid is already a string and goes in as given, while the two ints are sent as decimal
        // text, for example page 1 becomes "1".
        params.put("uid", uid);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model=" + MODEL + "&action=" + ACTION);
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public LetterAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new LetterAPIResponse(response);
    }

    public class LetterAPIResponse extends BasicResponse {
        public final ArrayList<Letter> collection;
        public final String content;

        public LetterAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // The raw reply text is kept before parsing, so it stays available even though the
            // list holds only the parsed Letter objects.
            content = response.toString();
            JSONArray jsonArray = JsonUtils.getJsonArray(response, "retData");
            collection = new ArrayList<Letter>();
            // Each element becomes one Letter, in server order. A non-object element makes
            // getJSONObject throw JSONException and the response is not built.
            for (int i = 0; i < jsonArray.length(); i++) {
                collection.add(new Letter(jsonArray.getJSONObject(i)));
            }
        }

    }

}
