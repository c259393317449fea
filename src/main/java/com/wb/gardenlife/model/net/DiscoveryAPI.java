/*
 * Loads one page of new items from the index model's getnewitem action. The constructor stores
 * uid, the page index and a fixed page size of 10, and getParams sends page and pageSize and logs
 * the map. parseResponse turns each object in the reply's list array into a Single and keeps the
 * raw JSON.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Single;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryAPI extends BasicRequest {

    private final static String MODEL = "index";
    private final static String ACTION = "getnewitem";

    private final String uid;
    private final int pageIndex;
    private final int pageSize;

    public DiscoveryAPI(String uid, int pageIndex, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The index is sent under the key page, not pageIndex as in CollectionAPI and CouponAPI,
        // and uid is not among the parameters added here.
        params.put("page", pageIndex + "");
        params.put("pageSize", pageSize + "");
        LogUtil.d(params.toString());
        return params;
    }

    public static String getHttpUrl() {

        String url = "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
        LogUtil.i(url);
        return url;
    }

    @Override
    public DiscoveryAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new DiscoveryAPIResponse(root);
    }

    public class DiscoveryAPIResponse extends BasicResponse {
        public final ArrayList<Single> collection;
        public final String content;

        public DiscoveryAPIResponse(JSONObject root) throws JSONException {
            super(root);
            // Besides this raw text, items are read from the top-level list key rather than from
            // retData as in the other paged calls.
            content = root.toString();

            // 数据是JsonArray
            JSONArray array = JsonUtils.getJsonArray(root, "list");

            collection = new ArrayList<Single>();
            for (int i = 0; i < array.length(); i++) {
                // Singles are appended in array order; a non-object element makes getJSONObject
                // throw JSONException and the response is not built.
                collection.add(new Single(array.getJSONObject(i)));
            }
        }
    }

}
